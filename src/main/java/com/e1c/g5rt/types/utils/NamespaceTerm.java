/*
 * Pairs English and Russian namespaces. QNames builds its default full name from the English one
 * alone, as in "app::Point".
 */
package com.e1c.g5rt.types.utils;

/**
 * A namespace in both languages.
 */
public final class NamespaceTerm
{
	private final Namespace en;

	private final Namespace ru;

	private NamespaceTerm(Namespace en, Namespace ru)
	{
		this.en = en;
		this.ru = ru;
	}

	public static NamespaceTerm create(Namespace en, Namespace ru)
	{
		return new NamespaceTerm(en, ru);
	}

	public Namespace en()
	{
		return en;
	}

	public Namespace ru()
	{
		return ru;
	}
}
