/*
 * Encodes a type reference as a JSON string with its full name. On reading, it resolves that name
 * back into a reference through the deserializer's type provider. The interface methods cast and
 * delegate.
 */
package com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.constants;

import com.e1c.g5rt.serialization.IDeserializer;
import com.e1c.g5rt.serialization.ISerializationSupport;
import com.e1c.g5rt.serialization.ISerializer;
import com.e1c.g5rt.xbsl.engine.image.ImageTypes;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import lombok.SneakyThrows;

/**
 * Serialization support for {@link ImageTypes.TypeRef}.
 */
public final class TypeRefSerializer implements ISerializationSupport<ImageTypes.TypeRef>
{
	public static final TypeRefSerializer INSTANCE = new TypeRefSerializer();

	@SneakyThrows
	public void writeTypeRef(ImageTypes.TypeRef ref,
		JsonGenerator gen,
		ISerializer.SerializationServices serializationServices)
	{
		gen.writeString(ref.getFullName());
	}

	@SneakyThrows
	public ImageTypes.TypeRef readTypeRef(JsonParser p,
		IDeserializer.DeserializationServices deserializationServices)
	{
		// The parser is not advanced, so it must already sit on the string token and still sits
		// there afterwards. Name resolution goes through the provider given by the deserialization
		// services.
		return ImageTypes.TypeRef.fromFullName(p.getValueAsString(), deserializationServices.typeProvider());
	}

	@Override
	public void serialize(Object o, JsonGenerator jgen,
		ISerializer.SerializationServices serializationServices)
	{
		writeTypeRef((ImageTypes.TypeRef) o, jgen, serializationServices);
	}

	@Override
	public Object deserialize(JsonParser p, IDeserializer.DeserializationServices deserializationServices)
	{
		return readTypeRef(p, deserializationServices);
	}
}
