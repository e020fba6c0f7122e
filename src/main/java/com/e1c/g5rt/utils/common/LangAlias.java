package com.e1c.g5rt.utils.common;

/**
 * A language of names.
 */
public enum LangAlias
{
	EN, RU;

	/**
	 * The default language.
	 */
	public static final LangAlias DEFAULT = EN;
}
