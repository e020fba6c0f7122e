package com.e1c.g5rt.types.utils;

/**
 * A name qualified by its namespace, as its full name {@code namespace::name}.
 */
public final class QName extends Name
{
	QName(String fullName)
	{
		super(fullName);
	}

	public String getFullName()
	{
		return getName();
	}
}
