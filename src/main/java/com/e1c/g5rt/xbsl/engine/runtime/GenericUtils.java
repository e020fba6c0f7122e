package com.e1c.g5rt.xbsl.engine.runtime;

import com.e1c.g5rt.types.IG5Type;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Helpers for type lists.
 */
public final class GenericUtils
{
	private GenericUtils()
	{
		super();
	}

	/**
	 * @return the types as the user declared them, in their order
	 */
	public static List<IG5Type> typesUser(Iterable<? extends IG5Type> types)
	{
		return ImmutableList.copyOf(types);
	}
}
