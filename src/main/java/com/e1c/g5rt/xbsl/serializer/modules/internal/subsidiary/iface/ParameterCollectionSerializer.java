package com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.iface;

import com.e1c.g5rt.serialization.IDeserializer;
import com.e1c.g5rt.serialization.ISerializer;
import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.vals.G5Annotation;
import com.e1c.g5rt.xbsl.api.IParameterCollection;
import com.e1c.g5rt.xbsl.utils.compiletime.BslCtMetaConstructor;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import lombok.SneakyThrows;

import java.util.List;
import java.util.Set;

/**
 * A serialization support for {@link IParameterCollection}.
 */
public final class ParameterCollectionSerializer
{
	/**
	 * Singleton-instance
	 */
	public static final ParameterCollectionSerializer INSTANCE = new ParameterCollectionSerializer();

	@SneakyThrows
	public void writeParameterCollection(IParameterCollection c,
		JsonGenerator gen,
		ISerializer.SerializationServices serializationServices)
	{
		gen.writeStartObject();

		ParameterCollectionSerializer2.writeParameters(c, gen, serializationServices);

		ParameterCollectionSerializer2.writeAnnotations(c.getAnnotations(), gen, serializationServices);

		gen.writeEndObject();
	}

	public IParameterCollection readParameterCollection(G5TypeSpec typeSpec,
		JsonParser p,
		IDeserializer.DeserializationServices deserializationServices)
	{
		deserializationServices.assertCurrentTokenIs(JsonToken.START_OBJECT);

		List parameters = ParameterCollectionSerializer2.readParameters(p, deserializationServices);
		Set<G5Annotation> annotations = ParameterCollectionSerializer2.readAnnotations(p, deserializationServices);

		deserializationServices.assertNextTokenIs(JsonToken.END_OBJECT);

		return new BslCtMetaConstructor(typeSpec, parameters, annotations);
	}
}
