package com.e1c.g5rt.xbsl.engine.image;

/**
 * The local variables of a lambda: the method it is compiled to and the variable indexes it holds.
 */
public final class MethodLocalsImage
{
	private final int methodIndex;

	private final int[] locals;

	public MethodLocalsImage(int methodIndex, int[] locals)
	{
		this.methodIndex = methodIndex;
		this.locals = locals;
	}

	public int getMethodIndex()
	{
		return methodIndex;
	}

	public int getLocalsCount()
	{
		return locals.length;
	}

	public int getLocal(int index)
	{
		return locals[index];
	}
}
