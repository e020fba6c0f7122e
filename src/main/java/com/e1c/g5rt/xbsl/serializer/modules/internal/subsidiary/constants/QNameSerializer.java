/*
 * Writes a qualified name as a single JSON string holding its full name, and rebuilds it by
 * parsing that string. The interface methods cast and delegate to these two.
 */
package com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.constants;

import com.e1c.g5rt.serialization.IDeserializer;
import com.e1c.g5rt.serialization.ISerializationSupport;
import com.e1c.g5rt.serialization.ISerializer;
import com.e1c.g5rt.types.utils.NamespaceUtils;
import com.e1c.g5rt.types.utils.QName;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import lombok.SneakyThrows;

/**
 * Serialization support for {@link QName}.
 */
public final class QNameSerializer implements ISerializationSupport<QName>
{
	/**
	 * Singleton-instance
	 */
	public static final QNameSerializer INSTANCE = new QNameSerializer();

	private QNameSerializer()
	{
		// Avoid new instances
	}

	@SneakyThrows
	public void writeQName(QName qname,
		JsonGenerator gen,
		ISerializer.SerializationServices serializationServices)
	{
		// The full name is the whole encoding, so the round trip holds only when
		// NamespaceUtils.parseFullName accepts what getFullName produces.
		gen.writeString(qname.getFullName());
	}

	@SneakyThrows
	public QName readQName(JsonParser p,
		IDeserializer.DeserializationServices deserializationServices)
	{
		// Reading the current value as a tree consumes it whole. Its text is then turned back into
		// a name by the namespace parser.
		JsonNode value = p.getCodec().readTree(p);
		return NamespaceUtils.parseFullName(value.asText());
	}

	@Override
	public void serialize(Object o, JsonGenerator jgen,
		ISerializer.SerializationServices serializationServices)
	{
		writeQName((QName) o, jgen, serializationServices);
	}

	@Override
	public Object deserialize(JsonParser p, IDeserializer.DeserializationServices deserializationServices)
	{
		return readQName(p, deserializationServices);
	}
}
