/*
 * Converts a constant value to a JSON object with its type under "type" and its elements in an
 * array under "values", and reads it back. The reader steps through the tokens in a fixed order,
 * so the type field must come before the values field. The interface methods cast and delegate to
 * the write and read methods.
 */
package com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.constants;

import com.e1c.g5rt.serialization.IDeserializer;
import com.e1c.g5rt.serialization.ISerializationSupport;
import com.e1c.g5rt.serialization.ISerializer;
import com.e1c.g5rt.types.G5GenType;
import com.e1c.g5rt.types.base.TypeG5Type;
import com.e1c.g5rt.xbsl.engine.image.constant.ConstantValue;
import com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.ModuleImageSerializer;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.List;

/**
 * Serialization support for {@link ConstantValue}.
 */
public final class ConstantValueSerializer implements ISerializationSupport<ConstantValue>
{
	/**
	 * Singleton-instance.
	 */
	public static final ConstantValueSerializer INSTANCE = new ConstantValueSerializer();

	private static final String TYPE_KEY = "type";
	private static final String VALUES_KEY = "values";

	private ConstantValueSerializer()
	{
		// Avoid new instances
	}

	@SneakyThrows
	public void writeConstant(ConstantValue c,
		JsonGenerator gen,
		ISerializer.SerializationServices serializationServices)
	{
		gen.writeStartObject();

		gen.writeFieldName(TYPE_KEY);
		// The type is written untyped because the reader supplies TypeG5Type as the expected type.
		serializationServices.serializeUntypedG5Value(c.type, gen);

		gen.writeFieldName(VALUES_KEY);
		gen.writeStartArray();
		for (Object value : c.values)
		{
			// Elements are written typed across all domains, since the reader has no expected type
			// for them and must recover each one from the data.
			serializationServices.serializeTypedValue(value, gen, ModuleImageSerializer.ALL_DOMAINS);
		}
		gen.writeEndArray();

		gen.writeEndObject();
	}

	@SneakyThrows
	public ConstantValue readConstant(JsonParser p,
		IDeserializer.DeserializationServices deserializationServices)
	{
		deserializationServices.assertCurrentTokenIs(JsonToken.START_OBJECT);
		deserializationServices.assertNextTokenIsField(TYPE_KEY);

		// Steps from the field name onto the type's first token, which is where the value reader
		// expects to start.
		p.nextToken();
		G5GenType type = (G5GenType) deserializationServices
			.deserializeUntypedG5Value(TypeG5Type.INSTANCE, p);

		deserializationServices.assertNextTokenIsField(VALUES_KEY);
		deserializationServices.assertNextTokenIs(JsonToken.START_ARRAY);

		List<Object> values = new ArrayList<>();
		// Each pass steps onto the next element's first token. An empty array ends the loop at
		// once and yields an empty list.
		while (p.nextToken() != JsonToken.END_ARRAY)
		{
			values.add(deserializationServices.deserializeTypedValue(p, ModuleImageSerializer.ALL_DOMAINS));
		}

		// An extra field after values fails here instead of being skipped.
		deserializationServices.assertNextTokenIs(JsonToken.END_OBJECT);

		return ConstantValue.of(values, type);
	}

	@Override
	public void serialize(Object o, JsonGenerator jgen, ISerializer.SerializationServices serializationServices)
	{
		writeConstant((ConstantValue) o, jgen, serializationServices);
	}

	@Override
	public Object deserialize(JsonParser p, IDeserializer.DeserializationServices deserializationServices)
	{
		return readConstant(p, deserializationServices);
	}
}
