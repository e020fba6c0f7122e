package com.e1c.g5rt.serialization;

/**
 * A domain of serialization types: the first part of a type id ({@code domain:name}).
 */
public final class SerializationTypeDomain
{
	final String name;

	public SerializationTypeDomain(String name)
	{
		this.name = name;
	}
}
