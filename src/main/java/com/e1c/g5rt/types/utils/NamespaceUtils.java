package com.e1c.g5rt.types.utils;

/**
 * Reads qualified names.
 */
public final class NamespaceUtils
{
	private NamespaceUtils()
	{
		super();
	}

	/**
	 * Reads a full name in the default language ({@link QNames#getFullNameInDefault()}).
	 */
	public static QName parseQName(String fullName)
	{
		return new QName(fullName);
	}

	/**
	 * Reads a full name ({@link QName#getFullName()}).
	 */
	public static QName parseFullName(String fullName)
	{
		return new QName(fullName);
	}
}
