package com.e1c.g5rt.serialization;

/**
 * A serialization type: a name in a domain, written as the type id {@code domain:name}.
 */
public final class SystemSerializationType
{
	final SerializationTypeDomain domain;

	final String id;

	public SystemSerializationType(SerializationTypeDomain domain, String name)
	{
		this.domain = domain;
		this.id = domain.name + ':' + name;
	}
}
