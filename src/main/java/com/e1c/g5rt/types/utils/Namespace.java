/*
 * Holds one namespace name in a single language; create wraps the text and asString returns it
 * unchanged.
 */
package com.e1c.g5rt.types.utils;

/**
 * A namespace in one language.
 */
public final class Namespace
{
	private final String name;

	private Namespace(String name)
	{
		this.name = name;
	}

	public static Namespace create(String name)
	{
		return new Namespace(name);
	}

	public String asString()
	{
		return name;
	}
}
