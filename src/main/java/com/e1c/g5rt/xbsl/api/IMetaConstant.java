/*
 * Describes a module-interface constant: its names, annotations, visibility, the types it may
 * have, and its value as a plain Object.
 */
package com.e1c.g5rt.xbsl.api;

import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.utils.QNames;
import com.e1c.g5rt.types.utils.VisibilityScope;
import com.e1c.g5rt.types.vals.G5Annotation;

import java.util.Set;

/**
 * A constant of a module interface.
 */
public interface IMetaConstant
{
	QNames getQNames();

	Set<G5Annotation> getAnnotations();

	VisibilityScope getVisibilityScope();

	G5TypeSet getTypes();

	Object getValue();
}
