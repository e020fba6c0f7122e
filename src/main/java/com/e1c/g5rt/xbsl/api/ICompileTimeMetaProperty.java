/*
 * Describes a property to the compiler: its names, annotations, visibility, whether it can be
 * written, and the set of types it may hold.
 */
package com.e1c.g5rt.xbsl.api;

import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.utils.QNames;
import com.e1c.g5rt.types.utils.VisibilityScope;
import com.e1c.g5rt.types.vals.G5Annotation;

import java.util.Set;

/**
 * A property as the compiler sees it.
 */
public interface ICompileTimeMetaProperty
{
	QNames getQNames();

	Set<G5Annotation> getAnnotations();

	VisibilityScope getVisibilityScope();

	boolean isWriteable();

	G5TypeSet getTypes();
}
