package com.e1c.g5rt.utils.common;

/**
 * A word in English and Russian.
 */
public final class Term
{
	private final String en;

	private final String ru;

	private Term(String en, String ru)
	{
		this.en = en;
		this.ru = ru;
	}

	public static Term term(String en, String ru)
	{
		return new Term(en, ru);
	}

	/**
	 * @return the word, the same in both languages
	 */
	public static Term term(String name)
	{
		return new Term(name, name);
	}

	public String en()
	{
		return en;
	}

	public String ru()
	{
		return ru;
	}
}
