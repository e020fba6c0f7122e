/*
 * Stores a set of types as a JSON array whose elements are the types written untyped, and rebuilds
 * the set from that array through a builder. The interface methods cast and delegate to the write
 * and read methods.
 */
package com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.constants;

import com.e1c.g5rt.serialization.IDeserializer;
import com.e1c.g5rt.serialization.ISerializationSupport;
import com.e1c.g5rt.serialization.ISerializer;
import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.base.TypeG5Type;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import lombok.SneakyThrows;

/**
 * Serialization support for {@link G5TypeSet}.
 */
public final class TypeSetSerializer implements ISerializationSupport<G5TypeSet>
{
	/**
	 * Singleton-instance
	 */
	public static final TypeSetSerializer INSTANCE = new TypeSetSerializer();

	private TypeSetSerializer()
	{
		// Avoid new instances
	}

	@SneakyThrows
	public void writeTypeSet(G5TypeSet set,
		JsonGenerator gen,
		ISerializer.SerializationServices serializationServices)
	{
		gen.writeStartArray();
		for (IG5Type type : set)
		{
			// No type tag goes into the output, so the reader has to supply TypeG5Type for each
			// element itself.
			serializationServices.serializeUntypedG5Value(type, gen);
		}

		gen.writeEndArray();
	}

	@SneakyThrows
	public G5TypeSet readTypeSet(JsonParser p,
		IDeserializer.DeserializationServices deserializationServices)
	{
		deserializationServices.assertCurrentTokenIs(JsonToken.START_ARRAY);

		G5TypeSet.G5TypeSetBuilder builder = G5TypeSet.builder();

		// Each pass moves onto the next element. An empty array ends the loop at once and builds
		// an empty set, and the parser is left on END_ARRAY.
		while (p.nextToken() != JsonToken.END_ARRAY)
		{
			IG5Type type = (IG5Type) deserializationServices
				.deserializeUntypedG5Value(TypeG5Type.INSTANCE, p);
			builder.add(type);
		}

		return builder.build();
	}

	@Override
	public void serialize(Object o, JsonGenerator jgen,
		ISerializer.SerializationServices serializationServices)
	{
		writeTypeSet((G5TypeSet) o, jgen, serializationServices);
	}

	@Override
	public Object deserialize(JsonParser p, IDeserializer.DeserializationServices deserializationServices)
	{
		return readTypeSet(p, deserializationServices);
	}
}
