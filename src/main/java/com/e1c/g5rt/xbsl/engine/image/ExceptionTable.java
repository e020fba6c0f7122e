package com.e1c.g5rt.xbsl.engine.image;

/**
 * A try block of a method: where it ends, its finally block and its catches.
 */
public final class ExceptionTable
{
	private final int finAddr;

	private final int endAddr;

	private final CatchEntry[] catches;

	public ExceptionTable(int finAddr, int endAddr, CatchEntry[] catches)
	{
		this.finAddr = finAddr;
		this.endAddr = endAddr;
		this.catches = catches;
	}

	public int getEndAddr()
	{
		return endAddr;
	}

	public int getFinAddr()
	{
		return finAddr;
	}

	public int getCatchCount()
	{
		return catches.length;
	}

	public CatchEntry getCatch(int index)
	{
		return catches[index];
	}

	/**
	 * A catch: the exception types it takes and the address of its handler.
	 */
	public static final class CatchEntry
	{
		private final int[] types;

		private final int handlerAddr;

		public CatchEntry(int[] types, int handlerAddr)
		{
			this.types = types;
			this.handlerAddr = handlerAddr;
		}

		public int getHandlerAddr()
		{
			return handlerAddr;
		}

		public int getTypeCount()
		{
			return types.length;
		}

		public int getType(int index)
		{
			return types[index];
		}
	}
}
