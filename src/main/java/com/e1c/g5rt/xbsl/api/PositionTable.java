/*
 * Holds a module's code addresses and source positions as immutable int arrays, with the source
 * checksum. Each call to getAddrs or getPositions returns a fresh array copy.
 */
package com.e1c.g5rt.xbsl.api;

import com.google.common.primitives.ImmutableIntArray;

/**
 * The source positions of a module's code addresses, with the checksum of the source.
 */
public final class PositionTable
{
	private final byte[] checksum;

	private final ImmutableIntArray addrs;

	private final ImmutableIntArray positions;

	private PositionTable(byte[] checksum, ImmutableIntArray addrs, ImmutableIntArray positions)
	{
		this.checksum = checksum;
		this.addrs = addrs;
		this.positions = positions;
	}

	public static PositionTable create(byte[] checksum, ImmutableIntArray addrs, ImmutableIntArray positions)
	{
		return new PositionTable(checksum, addrs, positions);
	}

	public int[] getAddrs()
	{
		return addrs.toArray();
	}

	public int[] getPositions()
	{
		return positions.toArray();
	}

	public byte[] getChecksum()
	{
		// Returns the held array itself, so changing it changes this table.
		return checksum;
	}
}
