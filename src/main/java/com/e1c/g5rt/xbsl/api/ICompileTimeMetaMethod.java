/*
 * Describes a compiled method beyond its parameters: names, visibility, override and abstract
 * flags, and return types.
 */
package com.e1c.g5rt.xbsl.api;

import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.utils.QNames;
import com.e1c.g5rt.types.utils.VisibilityScope;

import java.util.List;

/**
 * A method as the compiler sees it.
 */
public interface ICompileTimeMetaMethod extends IParameterCollection
{
	QNames getQNames();

	VisibilityScope getVisibilityScope();

	/**
	 * A proxy built by BslMetaHelpers.override answers true here and forwards every other call to
	 * the wrapped method.
	 */
	boolean isOverride();

	boolean isAbstract();

	boolean hasReturnValue();

	List<IG5Type> getReturnTypes();
}
