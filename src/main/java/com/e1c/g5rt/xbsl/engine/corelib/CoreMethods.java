package com.e1c.g5rt.xbsl.engine.corelib;

import com.e1c.g5rt.types.utils.QNames;
import com.e1c.g5rt.types.utils.VisibilityScope;
import com.e1c.g5rt.xbsl.api.ICompileTimeMetaMethod;
import com.e1c.g5rt.xbsl.utils.compiletime.BslCtMetaFunction;

import java.util.List;
import java.util.Set;

/**
 * Methods of the core library.
 */
public final class CoreMethods
{
	/**
	 * The core method every object that is not an exception overrides.
	 */
	public static final ICompileTimeMetaMethod OVERRIDABLE_METHOD = new BslCtMetaFunction(null,
		QNames.inStd("ToString"), VisibilityScope.EVERYWHERE, List.of(), List.of(), false, false, Set.of()); //$NON-NLS-1$

	private CoreMethods()
	{
		super();
	}
}
