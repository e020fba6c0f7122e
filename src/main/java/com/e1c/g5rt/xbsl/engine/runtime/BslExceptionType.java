package com.e1c.g5rt.xbsl.engine.runtime;

import com.e1c.g5rt.types.base.ExceptionG5Type;
import com.e1c.g5rt.types.utils.QNames;
import com.e1c.g5rt.types.utils.VisibilityScope;
import com.e1c.g5rt.xbsl.api.BslObjectType;

/**
 * The type of an exception declared in a module.
 */
public final class BslExceptionType extends BslObjectType
{
	public BslExceptionType(QNames qNames, VisibilityScope visibilityScope)
	{
		super(qNames, ExceptionG5Type.INSTANCE, visibilityScope);
	}
}
