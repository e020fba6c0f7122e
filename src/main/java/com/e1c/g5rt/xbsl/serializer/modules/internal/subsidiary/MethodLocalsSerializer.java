/*
 * Serialises a method-locals image as a JSON object, with the method index under "meth" and the
 * local slots as an integer array under "locals". It reads the image back in that same fixed
 * order. The interface methods serialize and deserialize only cast and delegate to the public
 * write and read methods, and one shared instance is exposed.
 */
package com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary;

import com.e1c.g5rt.serialization.IDeserializer.DeserializationServices;
import com.e1c.g5rt.serialization.ISerializationSupport;
import com.e1c.g5rt.serialization.ISerializer.SerializationServices;
import com.e1c.g5rt.xbsl.engine.image.MethodLocalsImage;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.common.primitives.Ints;
import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.List;

public final class MethodLocalsSerializer implements ISerializationSupport<MethodLocalsImage>
{
	private static final String METH_KEY = "meth";
	private static final String LOCALS_KEY = "locals";

	public static final MethodLocalsSerializer INSTANCE = new MethodLocalsSerializer();

	/**
	 * SneakyThrows lets the generator's IOException escape unchecked. Locals are written in index
	 * order from 0 to getLocalsCount()-1, giving for example {"meth":3,"locals":[0,2]}, and a
	 * method with no locals still yields an empty array.
	 */
	@SneakyThrows
	public void writeMethodLocals(MethodLocalsImage ml, JsonGenerator gen, SerializationServices s)
	{
		gen.writeStartObject();
		gen.writeNumberField(METH_KEY, ml.getMethodIndex());
		gen.writeArrayFieldStart(LOCALS_KEY);
		for (int i = 0; i < ml.getLocalsCount(); ++i)
		{
			gen.writeNumber(ml.getLocal(i));
		}
		gen.writeEndArray();
		gen.writeEndObject();
	}

	/**
	 * Expects the parser to sit on the object's opening brace and leaves it on the closing brace.
	 * Keys must appear as meth then locals, because each is asserted in turn.
	 */
	@SneakyThrows
	public MethodLocalsImage readMethodLocals(JsonParser p, DeserializationServices ds)
	{
		ds.assertCurrentTokenIs(JsonToken.START_OBJECT);

		// Индекс метода
		ds.assertNextTokenIsField(METH_KEY);
		p.nextToken();
		int meth = p.getIntValue();

		// Локальные переменные
		List<Integer> locals = new ArrayList<>();
		ds.assertNextTokenIsField(LOCALS_KEY);
		ds.assertNextTokenIs(JsonToken.START_ARRAY);
		// Collects values until the closing bracket, so an empty array produces an empty int array
		// for the image.
		while (p.nextToken() != JsonToken.END_ARRAY)
		{
			locals.add(p.getValueAsInt());
		}

		ds.assertNextTokenIs(JsonToken.END_OBJECT);

		return new MethodLocalsImage(meth, Ints.toArray(locals));
	}

	@Override
	public void serialize(Object value, JsonGenerator gen, SerializationServices s)
	{
		writeMethodLocals((MethodLocalsImage)value, gen, s);
	}

	@Override
	public MethodLocalsImage deserialize(JsonParser parser, DeserializationServices ds)
	{
		return readMethodLocals(parser, ds);
	}
}
