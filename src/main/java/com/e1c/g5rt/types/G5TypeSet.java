/*
 * Holds types in an immutable Guava set that keeps the order of first addition and drops
 * duplicates. Only the builder can create one.
 */
package com.e1c.g5rt.types;

import com.google.common.collect.ImmutableSet;

import java.util.Iterator;

/**
 * An ordered set of types.
 */
public class G5TypeSet implements Iterable<IG5Type>
{
	private final ImmutableSet<IG5Type> types;

	private G5TypeSet(ImmutableSet<IG5Type> types)
	{
		this.types = types;
	}

	public static G5TypeSetBuilder builder()
	{
		return new G5TypeSetBuilder();
	}

	@Override
	public Iterator<IG5Type> iterator()
	{
		return types.iterator();
	}

	/**
	 * Collects the types of a {@link G5TypeSet}.
	 */
	public static final class G5TypeSetBuilder
	{
		/**
		 * Adding a type that is already present changes neither the content nor the order.
		 */
		private final ImmutableSet.Builder<IG5Type> types = ImmutableSet.builder();

		public G5TypeSetBuilder add(IG5Type type)
		{
			types.add(type);
			return this;
		}

		public G5TypeSet build()
		{
			return new G5TypeSet(types.build());
		}
	}
}
