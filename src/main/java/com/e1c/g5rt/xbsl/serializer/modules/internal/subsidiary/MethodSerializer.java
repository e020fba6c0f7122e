/*
 * Writes a method image as one JSON object whose fields come in a fixed order: name, annotations,
 * modifiers, variables, parameters, start address, return types, try blocks and lambda locals.
 * readMethod asserts each field by name in that same sequence and builds a new MethodImage from
 * them, so the writer and reader must change together. VariableSupport, ExceptionTableSupport,
 * MethodLocalsSerializer and ParameterCollectionSerializer write and read the nested sections.
 * Return types go through the services' untyped value routines.
 */
package com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary;

import com.e1c.g5rt.serialization.IDeserializer.DeserializationServices;
import com.e1c.g5rt.serialization.ISerializer.SerializationServices;
import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.utils.QNames;
import com.e1c.g5rt.types.vals.G5Annotation;
import com.e1c.g5rt.xbsl.engine.image.MethodImage;
import com.e1c.g5rt.xbsl.engine.image.MethodLocalsImage;
import com.e1c.g5rt.xbsl.engine.image.ExceptionTable;
import com.e1c.g5rt.xbsl.engine.image.VariableImage;
import com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.iface.ParameterCollectionSerializer;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class MethodSerializer
{
	public static final MethodSerializer INSTANCE = new MethodSerializer();

	private static final String NAME_KEY = "name";
	private static final String MODIFIERS_KEY = "modifiers";
	private static final String VARIABLES_KEY = "variables";
	private static final String START_ADDR_KEY = "startAddr";
	private static final String RETURN_TYPES_KEY = "returnTypes";
	private static final String TRY_BLOCKS_KEY = "tryBlocks";
	private static final String LAMBDAS_KEY = "lambdas";

	@SneakyThrows
	public void writeMethod(MethodImage m, JsonGenerator gen, SerializationServices s)
	{
		gen.writeStartObject();
		// Имя
		gen.writeFieldName(NAME_KEY);
		// Only the English name is stored; readMethod rebuilds the qualified names from it with
		// QNames.inStd.
		gen.writeString(m.getQNames().enName());
		// Атрибуты
		ParameterCollectionSerializer.writeAnnotations(m.getAnnotations(), gen, s);
		// Модификаторы
		gen.writeFieldName(MODIFIERS_KEY);
		gen.writeNumber(m.getModifiers());
		// Переменные
		gen.writeArrayFieldStart(VARIABLES_KEY);
		for (int i = 0; i < m.getVariablesCount(); ++i)
		{
			VariableSupport.INSTANCE.writeVariable(m.getVariable(i), gen, s);
		}
		gen.writeEndArray();
		// Параметры
		ParameterCollectionSerializer.writeParameters(m, gen, s);
		// Начальный адрес
		gen.writeFieldName(START_ADDR_KEY);
		gen.writeNumber(m.getStartAddress());
		// Возвращаемый тип
		gen.writeArrayFieldStart(RETURN_TYPES_KEY);
		for (IG5Type t : m.getReturnTypes())
			s.serializeUntypedG5Value(t, gen);
		gen.writeEndArray();
		// Таблица исключений
		gen.writeArrayFieldStart(TRY_BLOCKS_KEY);
		for (int i = 0; i < m.getTryBlocksCount(); ++i)
		{
			ExceptionTableSupport.INSTANCE.writeExceptionTable(m.getTryBlock(i), gen, s);
		}
		gen.writeEndArray();
		// Локальные переменные лямбд
		gen.writeArrayFieldStart(LAMBDAS_KEY);
		for (int i = 0; i < m.getLambdasCount(); ++i)
		{
			MethodLocalsSerializer.INSTANCE.writeMethodLocals(m.getLambdaLocals(i), gen, s);
		}
		gen.writeEndArray();

		gen.writeEndObject();
	}

	@SneakyThrows
	public MethodImage readMethod(G5TypeSpec ts, JsonParser p, DeserializationServices ds)
	{
		ds.assertCurrentTokenIs(JsonToken.START_OBJECT);

		// Имя
		ds.assertNextTokenIsField(NAME_KEY);
		ds.assertNextTokenIs(JsonToken.VALUE_STRING);
		String name = p.getText();

		// Атрибуты
		Set<G5Annotation> attrs = ParameterCollectionSerializer.readAnnotations(p, ds);

		// Модификаторы
		ds.assertNextTokenIsField(MODIFIERS_KEY);
		// Moves onto the value token; getIntValue throws if that token is not numeric, and
		// SneakyThrows lets the checked error propagate.
		p.nextToken();
		int modifiers = p.getIntValue();

		// Переменные
		List<VariableImage> variables = new ArrayList<>();
		ds.assertNextTokenIsField(VARIABLES_KEY);
		ds.assertNextTokenIs(JsonToken.START_ARRAY);
		// Each pass leaves the parser on an element's first token for the element reader to start
		// from. An empty array yields END_ARRAY at once and an empty list.
		while (p.nextToken() != JsonToken.END_ARRAY)
		{
			variables.add(VariableSupport.INSTANCE.readVariable(p, ds));
		}

		// Параметры
		ParameterCollectionSerializer.ParameterLists lists = ParameterCollectionSerializer.readParameterLists(p, ds);

		// Начальный адрес
		ds.assertNextTokenIsField(START_ADDR_KEY);
		p.nextToken();
		int startAddr = p.getIntValue();

		// Возвращаемый тип
		List<IG5Type> retTypes = new ArrayList<>();
		ds.assertNextTokenIsField(RETURN_TYPES_KEY);
		ds.assertNextTokenIs(JsonToken.START_ARRAY);
		while (p.nextToken() != JsonToken.END_ARRAY)
		{
			// Each type is read as an untyped value, matching serializeUntypedG5Value in
			// writeMethod.
			IG5Type retType = ds.deserializeUntypedG5Value(IG5Type.class, p);
			retTypes.add(retType);
		}

		// Таблица исключений
		List<ExceptionTable> tryBlocks = new ArrayList<>();
		ds.assertNextTokenIsField(TRY_BLOCKS_KEY);
		ds.assertNextTokenIs(JsonToken.START_ARRAY);
		while (p.nextToken() != JsonToken.END_ARRAY)
		{
			tryBlocks.add(ExceptionTableSupport.INSTANCE.readExceptionTable(p, ds));
		}

		// Локальные переменные лямбд
		List<MethodLocalsImage> lambdaLocals = new ArrayList<>();
		ds.assertNextTokenIsField(LAMBDAS_KEY);
		ds.assertNextTokenIs(JsonToken.START_ARRAY);
		while (p.nextToken() != JsonToken.END_ARRAY)
		{
			lambdaLocals.add(MethodLocalsSerializer.INSTANCE.readMethodLocals(p, ds));
		}

		// Any extra field after lambdas fails here, since this reader skips nothing.
		ds.assertNextTokenIs(JsonToken.END_OBJECT);

		return new MethodImage(ts, QNames.inStd(name), modifiers,
				variables.toArray(new VariableImage[0]),
				lambdaLocals,
				lists.defaultValues.isEmpty() ? MethodImage.EMPTY_DEFAULT_VALUES : lists.defaultValues.toArray(new Object[0]),
				tryBlocks.toArray(new ExceptionTable[0]),
				lists.paramTypes,
				lists.paramAnnotations,
				lists.paramNames,
				startAddr,
				retTypes,
				attrs);
	}
}
