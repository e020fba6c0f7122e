/*
 * Wraps the runtime type of an enumeration declared in a module, which is read back through
 * getEnumType.
 */
package com.e1c.g5rt.xbsl.engine.image;

import com.e1c.g5rt.xbsl.engine.runtime.EnumType;

/**
 * An enumeration declared in a module.
 */
public final class EnumImage
{
	private final EnumType enumType;

	public EnumImage(EnumType enumType)
	{
		this.enumType = enumType;
	}

	public EnumType getEnumType()
	{
		return enumType;
	}
}
