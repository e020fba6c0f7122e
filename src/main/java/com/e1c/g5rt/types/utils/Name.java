/*
 * A string name whose equality needs the same runtime class, so a subclass never equals a plain
 * Name.
 */
package com.e1c.g5rt.types.utils;

/**
 * A name.
 */
public class Name
{
	private final String name;

	public Name(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public boolean equals(Object o)
	{
		// A name in one language; it does not override equals, so two instances with the same
		// string are unequal.
		return o != null && o.getClass() == getClass() && name.equals(((Name)o).name);
	}

	@Override
	public int hashCode()
	{
		return name.hashCode();
	}
}
