/*
 * Holds the name and position of one enumeration item. Only classes in this package can create
 * one, and EnumType numbers its items from zero.
 */
package com.e1c.g5rt.xbsl.engine.runtime;

import com.e1c.g5rt.utils.common.Term;

/**
 * An item of an {@link EnumType}.
 */
public final class EnumItem
{
	private final Term name;

	private final int ordinal;

	EnumItem(Term name, int ordinal)
	{
		this.name = name;
		this.ordinal = ordinal;
	}

	public Term getName()
	{
		return name;
	}

	public int ordinal()
	{
		return ordinal;
	}
}
