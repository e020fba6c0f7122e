/*
 * Serialises an enumeration image as a JSON object with two fields. The visibility scope of its
 * enum type goes under "scope" as an ordinal, and the enum type itself goes under "type", written
 * and read by EnumSerializer. Reading checks the scope ordinal against the known VisibilityScope
 * values. The EnumImage is then built from the enum type alone, so the scope read here is only
 * validated.
 */
package com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary;

import com.e1c.g5rt.serialization.IDeserializer.DeserializationServices;
import com.e1c.g5rt.serialization.ISerializationSupport;
import com.e1c.g5rt.serialization.ISerializer.SerializationServices;
import com.e1c.g5rt.types.utils.VisibilityScope;
import com.e1c.g5rt.xbsl.engine.image.EnumImage;
import com.e1c.g5rt.xbsl.engine.runtime.EnumType;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import lombok.SneakyThrows;

public final class ScopedTypeSerializer implements ISerializationSupport<EnumImage>
{
	public static final ScopedTypeSerializer INSTANCE = new ScopedTypeSerializer();

	private static final String SCOPE_KEY = "scope";
	private static final String TYPE_KEY = "type";

	@SneakyThrows
	public void writeScopedType(EnumImage et, JsonGenerator gen, SerializationServices s)
	{
		gen.writeStartObject();
		// The scope is stored as an enum ordinal, so reordering the VisibilityScope constants
		// changes what stored data means.
		gen.writeNumberField(SCOPE_KEY, et.getEnumType().getVisibilityScope().ordinal());
		gen.writeFieldName(TYPE_KEY);
		EnumSerializer.INSTANCE.writeEnum(et.getEnumType(), gen, s);
		gen.writeEndObject();
	}

	@SneakyThrows
	public EnumImage readScopedType(JsonParser parser, DeserializationServices ds)
	{
		ds.assertCurrentTokenIs(JsonToken.START_OBJECT);

		// Область видимости
		ds.assertNextTokenIsField(SCOPE_KEY);
		parser.nextToken();
		// The number token is cast to Integer, so the scope must have been written as an int. An
		// ordinal at or above values().length is rejected; with three scopes, for example, 3
		// throws IllegalStateException.
		int scopeId = ((Integer)parser.getNumberValue()).intValue();
		if (scopeId >= VisibilityScope.values().length)
			throw new IllegalStateException();

		// Тип
		ds.assertNextTokenIsField(TYPE_KEY);
		// Moves the parser onto the value of the type field before handing it to EnumSerializer.
		parser.nextToken();
		EnumType rt = EnumSerializer.INSTANCE.readEnum(parser, ds);

		// The closing-brace check passes only if readEnum leaves the parser on the enum's last
		// token.
		ds.assertNextTokenIs(JsonToken.END_OBJECT);

		return new EnumImage(rt);
	}

	@Override
	public void serialize(Object value, JsonGenerator gen, SerializationServices s)
	{
		writeScopedType((EnumImage)value, gen, s);
	}

	@Override
	public EnumImage deserialize(JsonParser parser, DeserializationServices ds)
	{
		return readScopedType(parser, ds);
	}
}
