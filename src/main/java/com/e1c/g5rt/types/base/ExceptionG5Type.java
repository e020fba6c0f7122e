package com.e1c.g5rt.types.base;

import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.utils.QNames;

/**
 * The platform's base type of exceptions.
 */
public final class ExceptionG5Type extends G5TypeSpec
{
	public static final ExceptionG5Type INSTANCE = new ExceptionG5Type();

	private ExceptionG5Type()
	{
		super(QNames.inStd("Exception"), null); //$NON-NLS-1$
	}
}
