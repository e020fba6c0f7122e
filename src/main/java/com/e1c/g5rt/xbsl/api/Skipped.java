package com.e1c.g5rt.xbsl.api;

/**
 * The value of a parameter left out of a call.
 */
public final class Skipped
{
	public static final Skipped INSTANCE = new Skipped();

	private Skipped()
	{
		super();
	}
}
