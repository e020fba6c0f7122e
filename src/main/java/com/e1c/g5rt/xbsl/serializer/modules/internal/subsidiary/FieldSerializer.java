/*
 * Converts a field image to and from a JSON object with keys name, annotations, initValue,
 * readonly and types, in that order. readField asserts each key in the same sequence that
 * writeField emits them, so both methods must change together. A missing initial value is stored
 * as JSON null and restored as null, while a present one is stored as a typed value over
 * ModuleImageSerializer.ALL_DOMAINS. Types are written as untyped values and come back as IG5Type
 * entries collected into a G5TypeSet. ObjectSerializer drives both methods for each entry of its
 * "fields" array.
 */
package com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary;

import com.e1c.g5rt.serialization.IDeserializer;
import com.e1c.g5rt.serialization.ISerializationSupport;
import com.e1c.g5rt.serialization.ISerializer;
import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.vals.G5Annotation;
import com.e1c.g5rt.xbsl.engine.image.ObjectImage.FieldImage;
import com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.iface.ParameterCollectionSerializer;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.Set;

/**
 * (De)serializer for {@link FieldImage}
 */
public final class FieldSerializer implements ISerializationSupport<FieldImage>
{
    public static final FieldSerializer INSTANCE = new FieldSerializer();

    private static final String NAME_KEY = "name"; //$NON-NLS-1$

    private static final String INIT_VALUE_KEY = "initValue"; //$NON-NLS-1$

    private static final String TYPES_KEY = "types"; //$NON-NLS-1$

    private static final String READONLY_KEY = "readonly"; //$NON-NLS-1$

    @SuppressWarnings("nls")
    public void writeField(FieldImage field, JsonGenerator generator, ISerializer.SerializationServices services)
        throws IOException
    {
        generator.writeStartObject();

        generator.writeFieldName(NAME_KEY);
        generator.writeString(field.getName());

        // Annotations sit between name and initValue; readField reads them at the same position.
        ParameterCollectionSerializer.writeAnnotations(field.getAnnotations(), generator, services);

        generator.writeFieldName(INIT_VALUE_KEY);
        // Null is written explicitly instead of leaving the key out, because the reader always
        // expects the initValue field name at this point.
        if (field.getInitValue() != null)
        {
            services.serializeTypedValue(field.getInitValue(), generator, ModuleImageSerializer.ALL_DOMAINS);
        }
        else
        {
            generator.writeNull();
        }

        generator.writeFieldName(READONLY_KEY);
        generator.writeBoolean(field.isReadonly());

        generator.writeArrayFieldStart(TYPES_KEY);
        for (IG5Type type : field.getTypes())
        {
            // Untyped form: no type tag is written, so the reader has to request IG5Type
            // explicitly.
            services.serializeUntypedG5Value(type, generator);
        }
        generator.writeEndArray();

        generator.writeEndObject();
    }

    @SuppressWarnings("nls")
    public FieldImage readField(JsonParser parser, IDeserializer.DeserializationServices services)
        throws IOException
    {
        // Precondition: the caller advanced onto START_OBJECT, as ObjectSerializer's field loop
        // does.
        services.assertCurrentTokenIs(JsonToken.START_OBJECT);

        services.assertNextTokenIsField(NAME_KEY);
        services.assertNextTokenIs(JsonToken.VALUE_STRING);
        String name = parser.getText();

        Set<G5Annotation> annotations = ParameterCollectionSerializer.readAnnotations(parser, services);

        services.assertNextTokenIsField(INIT_VALUE_KEY);
        Object initValue;
        // Advancing here leaves the parser on the value itself, which is where
        // deserializeTypedValue starts reading in the non-null branch.
        if (parser.nextToken() == JsonToken.VALUE_NULL)
        {
            initValue = null;
        }
        else
        {
            initValue = services.deserializeTypedValue(parser, ModuleImageSerializer.ALL_DOMAINS);
        }

        services.assertNextTokenIsField(READONLY_KEY);
        // Moves onto the boolean token; getBooleanValue throws a parse error if that token is not
        // true or false.
        parser.nextToken();
        boolean readonly = parser.getBooleanValue();

        G5TypeSet.G5TypeSetBuilder typesBuilder = G5TypeSet.builder();
        services.assertNextTokenIsField(TYPES_KEY);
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
                // Each array element becomes one IG5Type added to the builder; an empty array
                // gives an empty type set.
                IG5Type value = services.deserializeUntypedG5Value(IG5Type.class, parser);
                typesBuilder.add(value);
            }
        }

        services.assertNextTokenIs(JsonToken.END_OBJECT);

        // Constructor argument order differs from the JSON order: types and readonly come before
        // initValue here.
        return new FieldImage(name, typesBuilder.build(), readonly, initValue, annotations);
    }

    @Override
    public void serialize(Object o, JsonGenerator generator, ISerializer.SerializationServices services)
        throws IOException
    {
        this.writeField((FieldImage)o, generator, services);
    }

    @Override
    public Object deserialize(JsonParser parser, IDeserializer.DeserializationServices services)
        throws IOException
    {
        return this.readField(parser, services);
    }
}
