/*
 * Writes an enum type as a JSON object holding its full type name, English own name, default item
 * index and the English names of its items. Reading uses only the type name, which is looked up
 * through the deserialization services. The name, default index and items are skipped on read, so
 * the enum is never rebuilt from them. serialize and deserialize delegate to writeEnum and
 * readEnum.
 */
package com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary;

import com.e1c.g5rt.serialization.IDeserializer.DeserializationServices;
import com.e1c.g5rt.serialization.ISerializationSupport;
import com.e1c.g5rt.serialization.ISerializer.SerializationServices;
import com.e1c.g5rt.xbsl.engine.runtime.EnumItem;
import com.e1c.g5rt.xbsl.engine.runtime.EnumType;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import lombok.SneakyThrows;

public final class EnumSerializer implements ISerializationSupport<EnumType>
{
	public static final EnumSerializer INSTANCE = new EnumSerializer();

	private static final String NAME_KEY = "name";
	private static final String DEFAULT_ITEM_INDEX_KEY = "defaultItemIndex";
	private static final String ITEMS_KEY = "items";
	private static final String TYPE_KEY = "type";

	@SneakyThrows
	public void writeEnum(EnumType enumType, JsonGenerator gen, SerializationServices s)
	{
		gen.writeStartObject();
		gen.writeStringField(TYPE_KEY, enumType.getQNames().getFullNameInDefault());
		gen.writeStringField(NAME_KEY, enumType.getOwnName().en());
		EnumItem defaultItem = enumType.getDefaultItem();
		// -1 marks an enum with no default item; otherwise this is the item's ordinal, for example
		// 2 for the third item.
		gen.writeNumberField(DEFAULT_ITEM_INDEX_KEY, defaultItem != null ? defaultItem.ordinal() : -1);
		gen.writeArrayFieldStart(ITEMS_KEY);
		for (EnumItem item : enumType.getItems())
			gen.getCodec().writeValue(gen, item.getName().en());
		gen.writeEndArray();
		gen.writeEndObject();
	}

	@SneakyThrows
	public EnumType readEnum(JsonParser parser, DeserializationServices ds)
	{
		ds.assertCurrentTokenIs(JsonToken.START_OBJECT);

		// Тип
		ds.assertNextTokenIsField(TYPE_KEY);
		ds.assertNextTokenIs(JsonToken.VALUE_STRING);
		// The result comes from a type lookup by this full name, so the enum must already be known
		// to the services when reading.
		EnumType res = (EnumType)ds.resolveG5Type(parser.getText());

		// Consumes every remaining field up to this object's END_OBJECT and leaves the parser on
		// it. Items are plain strings with no nested objects, so the first END_OBJECT met is the
		// enum's own.
		while (parser.nextToken() != JsonToken.END_OBJECT)
			; // пропустить содержимое

		return res;
	}

	@Override
	public void serialize(Object value, JsonGenerator gen, SerializationServices s)
	{
		writeEnum((EnumType)value, gen, s);
	}

	@Override
	public EnumType deserialize(JsonParser parser, DeserializationServices ds)
	{
		return readEnum(parser, ds);
	}
}
