/*
 * Converts a constructor image to and from a JSON object holding, in fixed order, an integer
 * "fields" array, a "paramAnnotations" array of arrays and the annotations handled by
 * ParameterCollectionSerializer. writeConstructor and readConstructor mirror each other key for
 * key. The reader asserts each field name in sequence rather than looking keys up, so reordering
 * or adding a key on one side breaks the other. The reader expects the parser to sit on the
 * opening brace and leaves it on the closing brace, which is how ObjectSerializer walks its
 * "ctors" array.
 */
package com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary;

import com.e1c.g5rt.serialization.IDeserializer;
import com.e1c.g5rt.serialization.ISerializationSupport;
import com.e1c.g5rt.serialization.ISerializer;
import com.e1c.g5rt.types.vals.G5Annotation;
import com.e1c.g5rt.xbsl.engine.image.ConstructorImage;
import com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.iface.ParameterCollectionSerializer;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.common.collect.ImmutableSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * (De)serializer for {@link ConstructorImage}
 */
public final class ConstructorSerializer implements ISerializationSupport<ConstructorImage>
{
    /**
     * Shared stateless instance; ObjectSerializer calls it directly for every constructor of an
     * object.
     */
    public static final ConstructorSerializer INSTANCE = new ConstructorSerializer();

    private static final String FIELDS_KEY = "fields"; //$NON-NLS-1$

    private static final String PARAM_ANNOTATIONS_KEY = "paramAnnotations"; //$NON-NLS-1$

    @SuppressWarnings({"boxing", "nls"})
    public void writeConstructor(ConstructorImage ctor, JsonGenerator generator,
        ISerializer.SerializationServices services) throws IOException
    {
        generator.writeStartObject();

        generator.writeArrayFieldStart(FIELDS_KEY);
        // Each Integer is unboxed by writeNumber; an empty list still writes the key with an empty
        // array, which the reader requires.
        for (Integer field : ctor.getFields())
        {
            generator.writeNumber(field);
        }
        generator.writeEndArray();

        generator.writeArrayFieldStart(PARAM_ANNOTATIONS_KEY);
        // One inner array per parameter, in parameter order; a parameter without annotations still
        // writes an empty array, so the reader rebuilds one set per parameter and positions stay
        // aligned.
        for (Set<G5Annotation> paramAnnotations : ctor.getParamAnnotations())
        {
            generator.writeStartArray();
            for (G5Annotation annotation : paramAnnotations)
            {
                services.serializeTypedG5Value(annotation, generator);
            }
            generator.writeEndArray();
        }
        generator.writeEndArray();

        // Written last, after both arrays, matching the point where readConstructor calls
        // readAnnotations.
        ParameterCollectionSerializer.writeAnnotations(ctor.getAnnotations(), generator, services);

        generator.writeEndObject();
    }

    @SuppressWarnings("boxing")
    public ConstructorImage readConstructor(JsonParser parser, IDeserializer.DeserializationServices services)
        throws IOException
    {
        // Precondition: the caller has already advanced onto this object's START_OBJECT.
        services.assertCurrentTokenIs(JsonToken.START_OBJECT);

        List<Integer> fields = new ArrayList<>();
        services.assertNextTokenIsField(FIELDS_KEY);
        services.assertNextTokenIs(JsonToken.START_ARRAY);
        for (;;)
        {
            JsonToken token = parser.nextToken();
            if (token == JsonToken.END_ARRAY)
            {
                break;
            }
            else
            {
                // getValueAsInt coerces the current scalar to an int; for example [0, 2] reads
                // back as the list 0, 2.
                fields.add(parser.getValueAsInt());
            }
        }

        List<Set<G5Annotation>> paramAnnotations = new ArrayList<>();
        services.assertNextTokenIsField(PARAM_ANNOTATIONS_KEY);
        services.assertNextTokenIs(JsonToken.START_ARRAY);
        for (;;)
        {
            JsonToken token = parser.nextToken();
            if (token == JsonToken.END_ARRAY)
            {
                break;
            }

            // A fresh builder per parameter; ImmutableSet drops duplicates and keeps first-seen
            // order, so [[], [a, a]] reads back as an empty set followed by the set {a}.
            ImmutableSet.Builder<G5Annotation> setBuilder = ImmutableSet.builder();

            // The outer loop's nextToken has already moved onto the inner array's opening bracket,
            // so this checks the current token instead of advancing.
            services.assertCurrentTokenIs(JsonToken.START_ARRAY);
            for (;;)
            {
                JsonToken token2 = parser.nextToken();
                if (token2 == JsonToken.END_ARRAY)
                {
                    break;
                }

                // Annotations are read across ALL_DOMAINS and then cast, so a stored value of any
                // other class fails here with ClassCastException.
                setBuilder.add((G5Annotation)services.deserializeTypedValue(parser, ModuleImageSerializer.ALL_DOMAINS));
            }

            paramAnnotations.add(setBuilder.build());
        }

        Set<G5Annotation> annotations = ParameterCollectionSerializer.readAnnotations(parser, services);

        // Consumes the closing brace so the caller's next nextToken lands after this object.
        services.assertNextTokenIs(JsonToken.END_OBJECT);

        return new ConstructorImage(fields, paramAnnotations, annotations);
    }

    @Override
    public void serialize(Object o, JsonGenerator generator, ISerializer.SerializationServices services)
        throws IOException
    {
        // Adapter for the generic serialization interface; an argument that is not a
        // ConstructorImage fails the cast.
        this.writeConstructor((ConstructorImage)o, generator, services);
    }

    @Override
    public Object deserialize(JsonParser parser, IDeserializer.DeserializationServices services)
        throws IOException
    {
        return this.readConstructor(parser, services);
    }
}
