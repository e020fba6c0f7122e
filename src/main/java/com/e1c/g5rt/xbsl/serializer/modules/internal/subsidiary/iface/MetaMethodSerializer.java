/*
 * Writes a compile-time method signature as one JSON object in the fixed order name, scope,
 * override, abstract, the four parameter arrays, annotations, hasRet, returnTypes. Reading asserts
 * each field in that same order. Parameters and annotations are emitted as fields of this same
 * object by the static helpers of ParameterCollectionSerializer, so their field names must not
 * clash with the keys here. The hasRet flag decides whether the read result is a BslCtMetaFunction
 * or a BslCtMetaProcedure.
 */
package com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.iface;

import com.e1c.g5rt.serialization.IDeserializer;
import com.e1c.g5rt.serialization.ISerializer;
import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.utils.QNames;
import com.e1c.g5rt.types.utils.VisibilityScope;
import com.e1c.g5rt.types.vals.G5Annotation;
import com.e1c.g5rt.xbsl.api.ICompileTimeMetaMethod;
import com.e1c.g5rt.xbsl.engine.runtime.GenericUtils;
import com.e1c.g5rt.xbsl.utils.compiletime.BslCtMetaFunction;
import com.e1c.g5rt.xbsl.utils.compiletime.BslCtMetaProcedure;
import com.e1c.g5rt.xbsl.utils.compiletime.BslMetaParameter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.common.collect.ImmutableList;
import lombok.SneakyThrows;

import java.util.List;
import java.util.Set;

/**
 * A serialization support for {@link ICompileTimeMetaMethod}.
 */
public final class MetaMethodSerializer
{
	/**
	 * Singleton-instance
	 */
	public static final MetaMethodSerializer INSTANCE = new MetaMethodSerializer();

	private static final String NAME_KEY = "name";
	private static final String HAS_RET_KEY = "hasRet";
	private static final String RETURN_TYPES_KEY = "returnTypes";
	private static final String SCOPE_KEY = "scope";
	private static final String OVERRIDE_KEY = "override";
	private static final String ABSTRACT_KEY = "abstract";

	@SneakyThrows
	public void writeMetaMethod(ICompileTimeMetaMethod metaMethod,
		JsonGenerator gen,
		ISerializer.SerializationServices serializationServices)
	{
		gen.writeStartObject();

		gen.writeStringField(NAME_KEY, metaMethod.getQNames().enName());
		// Scope is stored as an enum ordinal, and the reader indexes VisibilityScope.values() with
		// it, so the enum's constant order is part of the format.
		gen.writeNumberField(SCOPE_KEY, metaMethod.getVisibilityScope().ordinal());
		gen.writeBooleanField(OVERRIDE_KEY, metaMethod.isOverride());
		gen.writeBooleanField(ABSTRACT_KEY, metaMethod.isAbstract());

		// No nested object is opened: paramDefValues, paramTypes, paramNames and paramAnnotations
		// become fields of this method's own object.
		ParameterCollectionSerializer.writeParameters(metaMethod, gen, serializationServices);

		ParameterCollectionSerializer.writeAnnotations(metaMethod.getAnnotations(), gen, serializationServices);

		gen.writeBooleanField(HAS_RET_KEY, metaMethod.hasReturnValue());

		gen.writeArrayFieldStart(RETURN_TYPES_KEY);
		// The returnTypes array is written even when hasReturnValue is false, so the reader always
		// finds it.
		for (IG5Type returnType : GenericUtils.typesUser(metaMethod.getReturnTypes()))
		{
			serializationServices.serializeUntypedG5Value(returnType, gen);
		}
		gen.writeEndArray();

		gen.writeEndObject();
	}

	@SneakyThrows
	public ICompileTimeMetaMethod readMetaMethod(G5TypeSpec typeSpec,
		JsonParser p,
		IDeserializer.DeserializationServices deserializationServices)
	{
		deserializationServices.assertCurrentTokenIs(JsonToken.START_OBJECT);

		deserializationServices.assertNextTokenIsField(NAME_KEY);

		deserializationServices.assertNextTokenIs(JsonToken.VALUE_STRING);
		String name = p.getText();

		deserializationServices.assertNextTokenIsField(SCOPE_KEY);
		p.nextToken();
		int scopeOrd = (Integer) p.getNumberValue();
		VisibilityScope scope = VisibilityScope.values()[scopeOrd];

		deserializationServices.assertNextTokenIsField(OVERRIDE_KEY);
		p.nextToken();
		// Each boolean is read by one nextToken from its field name onto the value token.
		boolean _override = p.getBooleanValue();

		deserializationServices.assertNextTokenIsField(ABSTRACT_KEY);
		p.nextToken();
		boolean _abstract = p.getBooleanValue();

		// Must come after the abstract flag and before annotations, matching the write order.
		List<BslMetaParameter> parameters = ParameterCollectionSerializer.readParameters(p, deserializationServices);
		Set<G5Annotation> annotations = ParameterCollectionSerializer.readAnnotations(p, deserializationServices);

		deserializationServices.assertNextTokenIsField(HAS_RET_KEY);
		p.nextToken();
		boolean hasRet = p.getBooleanValue();

		ImmutableList.Builder<IG5Type> returnTypesBuilder = ImmutableList.builder();
		deserializationServices.assertNextTokenIsField(RETURN_TYPES_KEY);
		deserializationServices.assertNextTokenIs(JsonToken.START_ARRAY);
		while (p.nextToken() != JsonToken.END_ARRAY)
		{
			IG5Type returnType =
				deserializationServices.deserializeUntypedG5Value(IG5Type.class, p);
			returnTypesBuilder.add(returnType);
		}
		// The closing brace is asserted before the result is built, so any extra field after
		// returnTypes makes the read fail.
		deserializationServices.assertNextTokenIs(JsonToken.END_OBJECT);

		// With hasRet false, the parsed return types are not passed on. For example, a stored
		// method with hasRet false and one entry in returnTypes becomes a procedure built without
		// that list.
		return hasRet ?
			new BslCtMetaFunction(typeSpec, QNames.inStd(name), scope, returnTypesBuilder
				.build(), parameters, _override, _abstract, annotations) :
			new BslCtMetaProcedure(typeSpec, QNames.inStd(name), scope, parameters, _override,
				_abstract, annotations);
	}
}
