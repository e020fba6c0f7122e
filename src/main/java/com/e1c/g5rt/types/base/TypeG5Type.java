/*
 * The single std::Type type with no base; the private constructor leaves INSTANCE as the only
 * instance.
 */
package com.e1c.g5rt.types.base;

import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.utils.QNames;

/**
 * The platform's type of types.
 */
public final class TypeG5Type extends G5TypeSpec
{
	public static final TypeG5Type INSTANCE = new TypeG5Type();

	private TypeG5Type()
	{
		super(QNames.inStd("Type"), null); //$NON-NLS-1$
	}
}
