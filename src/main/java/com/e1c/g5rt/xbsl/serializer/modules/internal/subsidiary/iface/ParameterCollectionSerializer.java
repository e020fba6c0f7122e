/*
 * Serializes a method's parameters as four parallel JSON arrays, paramDefValues, paramTypes,
 * paramNames and paramAnnotations, where index i in each describes parameter i. A separate
 * annotations array for the member itself follows. The static helpers write and read these as
 * fields of whatever object the caller has open, which is how the meta method and meta constant
 * serializers embed them; writeParameterCollection and readParameterCollection wrap them in their
 * own object. On read, readParameterLists fills a ParameterLists holder, and readParameters zips
 * its lists back into BslMetaParameter values.
 */
package com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.iface;

import com.e1c.g5rt.serialization.IDeserializer;
import com.e1c.g5rt.serialization.ISerializer;
import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.vals.G5Annotation;
import com.e1c.g5rt.utils.common.LangAlias;
import com.e1c.g5rt.utils.common.Term;
import com.e1c.g5rt.xbsl.api.IParameterCollection;
import com.e1c.g5rt.xbsl.engine.runtime.GenericUtils;
import com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.ModuleImageSerializer;
import com.e1c.g5rt.xbsl.utils.compiletime.BslCtMetaConstructor;
import com.e1c.g5rt.xbsl.utils.compiletime.BslMetaParameter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A serialization support for {@link IParameterCollection}.
 * <p>
 * Сериализует параметры метода, а именно дефолтные значения, имена, аннотации, типы.
 */
public final class ParameterCollectionSerializer
{
	/**
	 * Singleton-instance
	 */
	public static final ParameterCollectionSerializer INSTANCE = new ParameterCollectionSerializer();

	private static final String PARAM_DEF_VALUES_KEY = "paramDefValues";
	private static final String PARAM_TYPES_KEY = "paramTypes";
	private static final String PARAM_NAMES_KEY = "paramNames";
	private static final String PARAM_ANNOTATIONS_KEY = "paramAnnotations";
	private static final String ANNOTATIONS_KEY = "annotations";

	@SneakyThrows
	public void writeParameterCollection(IParameterCollection c,
		JsonGenerator gen,
		ISerializer.SerializationServices serializationServices)
	{
		gen.writeStartObject();

		writeParameters(c, gen, serializationServices);

		writeAnnotations(c.getAnnotations(), gen, serializationServices);

		gen.writeEndObject();
	}

	public IParameterCollection readParameterCollection(G5TypeSpec typeSpec,
		JsonParser p,
		IDeserializer.DeserializationServices deserializationServices)
	{
		deserializationServices.assertCurrentTokenIs(JsonToken.START_OBJECT);

		List<BslMetaParameter> parameters = readParameters(p, deserializationServices);
		Set<G5Annotation> annotations = readAnnotations(p, deserializationServices);

		deserializationServices.assertNextTokenIs(JsonToken.END_OBJECT);

		// The result is always a BslCtMetaConstructor, whatever kind of collection was written.
		return new BslCtMetaConstructor(typeSpec, parameters, annotations);
	}

	/**
	 * Writes four fields with no enclosing object, so the caller must already be inside an object.
	 * For parameters (a, b = 5) it emits paramDefValues [null, typed 5], paramTypes [[a's types],
	 * [b's types]], paramNames ["a", "b"] and paramAnnotations [[], []].
	 */
	@SneakyThrows
	public static void writeParameters(IParameterCollection method,
		JsonGenerator generator,
		ISerializer.SerializationServices services) {
		//defValues
		generator.writeArrayFieldStart(PARAM_DEF_VALUES_KEY);
		for (int i = 0; i < method.getParametersCount(); i++) {
			Object defaultValue = method.getParameterDefaultValue(i);
			// A missing default is written as JSON null, which the reader turns back into a
			// parameter without a default getter.
			if (defaultValue != null) {
				services.serializeTypedValue(defaultValue, generator, ModuleImageSerializer.CONSTANT_DOMAINS);
			} else {
				generator.writeNull();
			}
		}
		generator.writeEndArray();
		//types
		generator.writeArrayFieldStart(PARAM_TYPES_KEY);
		for (int i = 0; i < method.getParametersCount(); i++) {
			// Each parameter gets its own inner array, so an empty type list still occupies its
			// slot.
			generator.writeStartArray();
			for (IG5Type user : GenericUtils.typesUser(method.getParameterTypes(i))) {
				services.serializeUntypedG5Value(user, generator);
			}
			generator.writeEndArray();
		}
		generator.writeEndArray();
		//names
		generator.writeArrayFieldStart(PARAM_NAMES_KEY);
		for (int i = 0; i < method.getParametersCount(); i++) {
			// Only the LangAlias.DEFAULT name is stored; the reader rebuilds the term from this
			// one string.
			generator.writeString(method.getParameterName(i, LangAlias.DEFAULT));
		}
		generator.writeEndArray();
		//annotations
		generator.writeArrayFieldStart(PARAM_ANNOTATIONS_KEY);
		for (int i = 0; i < method.getParametersCount(); i++) {
			generator.writeStartArray();
			for (G5Annotation annotation : method.getParameterAnnotations(i)) {
				services.serializeTypedG5Value(annotation, generator);
			}
			generator.writeEndArray();
		}
		generator.writeEndArray();
	}

	@SneakyThrows
	public static ParameterLists readParameterLists(JsonParser parser,
		IDeserializer.DeserializationServices services) {
		ParameterLists lists = new ParameterLists();
		services.assertNextTokenIsField(PARAM_DEF_VALUES_KEY);
		services.assertNextTokenIs(JsonToken.START_ARRAY);
		while (parser.nextToken() != JsonToken.END_ARRAY) {
			// Null must be checked before the typed read, because writeParameters emits a bare
			// null rather than a typed value for a missing default.
			if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
				lists.defaultValues.add(null);
				continue;
			}
			Object value = services.deserializeTypedValue(parser, ModuleImageSerializer.CONSTANT_DOMAINS);
			lists.defaultValues.add(value);
		}
		services.assertNextTokenIsField(PARAM_TYPES_KEY);
		services.assertNextTokenIs(JsonToken.START_ARRAY);
		while (parser.nextToken() != JsonToken.END_ARRAY) {
			G5TypeSet.G5TypeSetBuilder builder = G5TypeSet.builder();
			// Every outer element must itself be an array, one per parameter.
			services.assertCurrentTokenIs(JsonToken.START_ARRAY);
			while (parser.nextToken() != JsonToken.END_ARRAY) {
				IG5Type user = services.deserializeUntypedG5Value(IG5Type.class, parser);
				builder.add(user);
			}
			lists.paramTypes.add(builder.build());
		}
		services.assertNextTokenIsField(PARAM_NAMES_KEY);
		services.assertNextTokenIs(JsonToken.START_ARRAY);
		while (parser.nextToken() != JsonToken.END_ARRAY) {
			lists.paramNames.add(parser.getText());
		}
		services.assertNextTokenIsField(PARAM_ANNOTATIONS_KEY);
		services.assertNextTokenIs(JsonToken.START_ARRAY);
		while (parser.nextToken() != JsonToken.END_ARRAY) {
			ImmutableSet.Builder<G5Annotation> builder = ImmutableSet.builder();
			services.assertCurrentTokenIs(JsonToken.START_ARRAY);
			while (parser.nextToken() != JsonToken.END_ARRAY) {
				// The cast throws ClassCastException if the typed value is not an annotation.
				G5Annotation annotation = (G5Annotation) services.deserializeTypedValue(parser, ModuleImageSerializer.CONSTANT_DOMAINS);
				builder.add(annotation);
			}
			lists.paramAnnotations.add(builder.build());
		}
		return lists;
	}

	public static List<BslMetaParameter> readParameters(JsonParser parser,
		IDeserializer.DeserializationServices services) {
		ParameterLists lists = readParameterLists(parser, services);
		// With no names, the method returns an empty list without touching the other lists.
		if (lists.paramNames.size() == 0) {
			return ImmutableList.of();
		}
		ImmutableList.Builder<BslMetaParameter> builder = ImmutableList.builderWithExpectedSize(lists.paramNames.size());
		// The count comes from paramNames alone, so get(i) on a shorter list of defaults, types or
		// annotations throws IndexOutOfBoundsException.
		for (int i = 0; i < lists.paramNames.size(); i++) {
			Object defValue = lists.defaultValues.get(i);
			// defValue is a fresh local in each iteration, so each getter returns its own
			// parameter's value; a null default gives a null getter.
			BslMetaParameter.IDefaultValueGetter getter = defValue == null ? null : () -> defValue;
			builder.add(BslMetaParameter.param(
					Term.term(lists.paramNames.get(i)),
					getter,
					lists.paramTypes.get(i),
					lists.paramAnnotations.get(i)
			));
		}
		return builder.build();
	}

	/**
	 * Writes the annotations field into the currently open object; an empty set gives an empty
	 * array.
	 */
	@SneakyThrows
	public static void writeAnnotations(Set<G5Annotation> annotations,
		JsonGenerator generator,
		ISerializer.SerializationServices services) {
		generator.writeArrayFieldStart(ANNOTATIONS_KEY);
		for (G5Annotation annotation : annotations) {
			services.serializeTypedG5Value(annotation, generator);
		}
		generator.writeEndArray();
	}

	@SneakyThrows
	public static Set<G5Annotation> readAnnotations(JsonParser parser,
		IDeserializer.DeserializationServices services) {
		// An ImmutableSet keeps the first occurrence of equal annotations, drops later duplicates
		// and keeps encounter order.
		ImmutableSet.Builder<G5Annotation> builder = ImmutableSet.builder();
		services.assertNextTokenIsField(ANNOTATIONS_KEY);
		services.assertNextTokenIs(JsonToken.START_ARRAY);
		while (parser.nextToken() != JsonToken.END_ARRAY) {
			builder.add((G5Annotation) services.deserializeTypedValue(parser, ModuleImageSerializer.CONSTANT_DOMAINS));
		}
		return builder.build();
	}

	/**
	 * Holds the four parallel lists filled by readParameterLists. Entry i of each list belongs to
	 * parameter i, and the fields are mutable lists filled in place.
	 */
	public static final class ParameterLists {
		public final List<Object> defaultValues = new ArrayList<>();
		public final List<G5TypeSet> paramTypes = new ArrayList<>();
		public final List<String> paramNames = new ArrayList<>();
		public final List<Set<G5Annotation>> paramAnnotations = new ArrayList<>();
	}
}
