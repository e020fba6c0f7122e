/*
 * Writes a meta constant as one JSON object with fields in the fixed order name, annotations,
 * scope, types, val. Reading asserts that same order token by token, so the writer and the reader
 * must be changed together. Annotations go through the shared ParameterCollectionSerializer
 * helpers, types are written untyped one at a time, and the value is written typed. The result is
 * rebuilt as a BslMetaConstant whose annotations are supplied by an anonymous override.
 */
package com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.iface;

import com.e1c.g5rt.serialization.IDeserializer;
import com.e1c.g5rt.serialization.ISerializer;
import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.utils.QNames;
import com.e1c.g5rt.types.utils.VisibilityScope;
import com.e1c.g5rt.types.vals.G5Annotation;
import com.e1c.g5rt.xbsl.api.IMetaConstant;
import com.e1c.g5rt.xbsl.engine.runtime.GenericUtils;
import com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.ModuleImageSerializer;
import com.e1c.g5rt.xbsl.utils.compiletime.BslMetaConstant;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import lombok.SneakyThrows;

import java.util.Set;

/**
 * A serialization support for {@link IMetaConstant}.
 */
public final class MetaConstantSerializer
{
	/**
	 * Singleton-instance.
	 */
	public static final MetaConstantSerializer INSTANCE = new MetaConstantSerializer();

	private static final String NAME_KEY = "name";
	private static final String TYPES_KEY = "types";
	private static final String SCOPE_KEY = "scope";
	private static final String VAL_KEY = "val";

	@SneakyThrows
	public void writeMetaConstant(IMetaConstant metaCons,
		JsonGenerator gen,
		ISerializer.SerializationServices serializationServices)
	{
		gen.writeStartObject();

		// Only the enName form of the qualified name is written; the reader restores it with
		// QNames.inStd.
		gen.writeStringField(NAME_KEY, metaCons.getQNames().enName());
		ParameterCollectionSerializer.writeAnnotations(metaCons.getAnnotations(), gen, serializationServices);
		// Scope is stored as its enum ordinal, so reordering the VisibilityScope constants changes
		// what stored images decode to.
		gen.writeNumberField(SCOPE_KEY, metaCons.getVisibilityScope().ordinal());

		gen.writeArrayFieldStart(TYPES_KEY);
		for (IG5Type type : GenericUtils.typesUser(metaCons.getTypes()))
		{
			serializationServices.serializeUntypedG5Value(type, gen);
		}
		gen.writeEndArray();

		gen.writeFieldName(VAL_KEY);
		serializationServices.serializeTypedValue(metaCons.getValue(), gen, ModuleImageSerializer.ALL_DOMAINS);

		gen.writeEndObject();
	}

	@SneakyThrows
	public IMetaConstant readMetaConstant(G5TypeSpec typeSpec,
		JsonParser p,
		IDeserializer.DeserializationServices deserializationServices)
	{
		deserializationServices.assertCurrentTokenIs(JsonToken.START_OBJECT);

		deserializationServices.assertNextTokenIsField(NAME_KEY);

		deserializationServices.assertNextTokenIs(JsonToken.VALUE_STRING);
		String name = p.getText();

		Set<G5Annotation> annotations = ParameterCollectionSerializer.readAnnotations(p, deserializationServices);

		deserializationServices.assertNextTokenIsField(SCOPE_KEY);

		p.nextToken();
		// The cast assumes the number was parsed as an Integer. Ordinal 1 maps back to
		// VisibilityScope.values()[1], and an ordinal outside the enum's range throws.
		int scopeOrd = (Integer) p.getNumberValue();
		VisibilityScope scope = VisibilityScope.values()[scopeOrd];

		G5TypeSet.G5TypeSetBuilder typesBuilder = G5TypeSet.builder();
		deserializationServices.assertNextTokenIsField(TYPES_KEY);
		deserializationServices.assertNextTokenIs(JsonToken.START_ARRAY);

		// Each nextToken moves onto the next element's first token or onto END_ARRAY; an empty
		// array yields an empty type set.
		while (p.nextToken() != JsonToken.END_ARRAY)
		{
			IG5Type type =
				deserializationServices.deserializeUntypedG5Value(IG5Type.class, p);
			typesBuilder.add(type);
		}

		deserializationServices.assertNextTokenIsField(VAL_KEY);

		// Moves from the field name onto the value's first token before the typed read.
		p.nextToken();
		Object val = deserializationServices.deserializeTypedValue(p, ModuleImageSerializer.ALL_DOMAINS);

		deserializationServices.assertNextTokenIs(JsonToken.END_OBJECT);

		// The constructor takes no annotations, so the anonymous subclass returns the set read
		// earlier.
		return new BslMetaConstant(typeSpec, QNames.inStd(name), typesBuilder.build(), scope,
			val)
		{
			@Override
			public Set<G5Annotation> getAnnotations()
			{
				return annotations;
			}
		};
	}
}
