/*
 * Converts a Name to and from a bare JSON string. Writing emits only getName(); reading loads the
 * current JSON value as a tree and wraps its text in a new Name. The ISerializationSupport methods
 * cast or forward to these typed methods, and the shared INSTANCE is the only way to obtain one.
 */
package com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.constants;

import com.e1c.g5rt.serialization.IDeserializer;
import com.e1c.g5rt.serialization.ISerializationSupport;
import com.e1c.g5rt.serialization.ISerializer;
import com.e1c.g5rt.types.utils.Name;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import lombok.SneakyThrows;

/**
 * Serialization support for {@link Name}.
 */
public final class NameSerializer implements ISerializationSupport<Name>
{
	/**
	 * Singleton-instance
	 */
	public static final NameSerializer INSTANCE = new NameSerializer();

	private NameSerializer()
	{
		// Avoid new instances
	}

	@SneakyThrows
	public void writeName(Name name,
		JsonGenerator gen,
		ISerializer.SerializationServices serializationServices)
	{
		gen.writeString(name.getName());
	}

	@SneakyThrows
	public Name readName(JsonParser p,
		IDeserializer.DeserializationServices deserializationServices)
	{
		// Reads the whole current value through the parser's codec, so the parser must have a
		// codec set; afterwards it sits on the value's last token.
		JsonNode value = p.getCodec().readTree(p);
		return new Name(value.asText());
	}

	@Override
	public void serialize(Object o, JsonGenerator jgen,
		ISerializer.SerializationServices serializationServices)
	{
		writeName((Name) o, jgen, serializationServices);
	}

	@Override
	public Object deserialize(JsonParser p, IDeserializer.DeserializationServices deserializationServices)
	{
		return readName(p, deserializationServices);
	}
}
