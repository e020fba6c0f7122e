/*
 * An annotation compared by name alone; two with the same name are equal and take one place in a
 * set.
 */
package com.e1c.g5rt.types.vals;

/**
 * An annotation value, known by its name.
 */
public final class G5Annotation
{
	private final String name;

	public G5Annotation(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof G5Annotation && name.equals(((G5Annotation)o).name);
	}

	@Override
	public int hashCode()
	{
		return name.hashCode();
	}
}
