/*
 * Converts an object image to and from a JSON object holding its type name, annotations, name,
 * visibility scope ordinal, a fields array and a ctors array, written and read in that order.
 * Fields and constructors are delegated to FieldSerializer and ConstructorSerializer, and each
 * element is read after the loop advances onto its opening brace. The scope ordinal is
 * range-checked on reading but not passed on. The object type comes from resolving the stored full
 * name through the deserialization services once the whole object has been consumed.
 * ModuleImageSerializer calls these methods for the "value" of each entry in its "objects" array.
 */
package com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary;

import com.e1c.g5rt.serialization.IDeserializer;
import com.e1c.g5rt.serialization.ISerializationSupport;
import com.e1c.g5rt.serialization.ISerializer;
import com.e1c.g5rt.types.utils.VisibilityScope;
import com.e1c.g5rt.types.vals.G5Annotation;
import com.e1c.g5rt.xbsl.api.BslObjectType;
import com.e1c.g5rt.xbsl.engine.image.ConstructorImage;
import com.e1c.g5rt.xbsl.engine.image.ObjectImage;
import com.e1c.g5rt.xbsl.engine.image.ObjectImage.FieldImage;
import com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.iface.ParameterCollectionSerializer;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * (De)serializer for {@link ObjectImage}
 */
@SuppressWarnings("nls")
public final class ObjectSerializer implements ISerializationSupport<ObjectImage<?>>
{
    /**
     * Here "type" holds the qualified type name inside the object body, separate from
     * ModuleImageSerializer's wrapper key with the same text.
     */
    private static final String TYPE_KEY = "type";

    private static final String NAME_KEY = "name";

    private static final String SCOPE_KEY = "scope";

    private static final String FIELDS_KEY = "fields";

    private static final String CTORS_KEY = "ctors";

    public static final ObjectSerializer INSTANCE = new ObjectSerializer();

    public void writeObject(ObjectImage<?> object, JsonGenerator generator, ISerializer.SerializationServices services)
        throws IOException
    {
        generator.writeStartObject();

        generator.writeFieldName(TYPE_KEY);
        // Written as the full name in the default form; readObject later resolves it back to a
        // BslObjectType.
        generator.writeString(object.getType().getQNames().getFullNameInDefault());

        // Annotations come right after the type name; readObject reads them at the same position.
        ParameterCollectionSerializer.writeAnnotations(object.getAnnotations(), generator, services);

        generator.writeFieldName(NAME_KEY);
        generator.writeString(object.getName());

        // Storing the enum ordinal ties the number to the declaration order of VisibilityScope, so
        // reordering its constants changes what stored data means.
        generator.writeNumberField(SCOPE_KEY, object.getType().getVisibilityScope().ordinal());

        generator.writeArrayFieldStart(FIELDS_KEY);
        for (int i = 0; i < object.getFieldCount(); i++)
        {
            FieldImage field = object.getField(i);
            FieldSerializer.INSTANCE.writeField(field, generator, services);
        }
        generator.writeEndArray();

        generator.writeArrayFieldStart(CTORS_KEY);
        for (int i = 0; i < object.getCtorCount(); i++)
        {
            ConstructorImage ctor = object.getCtor(i);
            ConstructorSerializer.INSTANCE.writeConstructor(ctor, generator, services);
        }
        generator.writeEndArray();

        generator.writeEndObject();
    }

    public ObjectImage<?> readObject(JsonParser parser, IDeserializer.DeserializationServices services)
        throws IOException
    {
        services.assertCurrentTokenIs(JsonToken.START_OBJECT);

        services.assertNextTokenIsField(TYPE_KEY);
        services.assertNextTokenIs(JsonToken.VALUE_STRING);
        String type = parser.getText();

        Set<G5Annotation> annotations = ParameterCollectionSerializer.readAnnotations(parser, services);

        services.assertNextTokenIsField(NAME_KEY);
        services.assertNextTokenIs(JsonToken.VALUE_STRING);
        String name = parser.getText();

        services.assertNextTokenIsField(SCOPE_KEY);
        parser.nextToken();
        // The value is only range-checked; the scope itself is not kept in the resulting image.
        checkVisibilityScope((Integer)parser.getNumberValue());

        List<FieldImage> fields = new ArrayList<>();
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
                // The current token is the field's START_OBJECT, and readField consumes through
                // its END_OBJECT.
                FieldImage field = FieldSerializer.INSTANCE.readField(parser, services);
                fields.add(field);
            }
        }

        List<ConstructorImage> ctors = new ArrayList<>();
        services.assertNextTokenIsField(CTORS_KEY);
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
                // As with fields, the loop has already moved onto the constructor's opening brace,
                // which readConstructor asserts.
                ConstructorImage ctor = ConstructorSerializer.INSTANCE.readConstructor(parser, services);
                ctors.add(ctor);
            }
        }

        // Type resolution waits until the closing brace, so the parser has consumed the whole
        // object even though the type name came first.
        services.assertNextTokenIs(JsonToken.END_OBJECT);

        // The cast assumes the name resolves to a BslObjectType; a name that resolves to another
        // kind of type fails with ClassCastException.
        BslObjectType objectType = (BslObjectType)services.resolveG5Type(type);

        return new ObjectImage<>(name, objectType,
            fields.toArray(new FieldImage[0]), ctors.toArray(new ConstructorImage[0]), annotations);
    }

    /**
     * Fails if the ordinal is beyond the known visibility scopes.
     */
    @SuppressWarnings("boxing")
    private static void checkVisibilityScope(Number value)
    {
        // An ordinal equal to values().length or larger is rejected: if VisibilityScope declared
        // three constants, ordinals 0 to 2 would pass and 3 would throw IllegalStateException.
        if (value.intValue() >= VisibilityScope.values().length)
        {
            throw new IllegalStateException();
        }
    }

    @Override
    public void serialize(Object o, JsonGenerator generator, ISerializer.SerializationServices services)
        throws IOException
    {
        // Adapter for the generic serialization interface; an argument that is not an ObjectImage
        // fails the cast.
        this.writeObject((ObjectImage<?>)o, generator, services);
    }

    @Override
    public Object deserialize(JsonParser parser, IDeserializer.DeserializationServices services)
        throws IOException
    {
        return this.readObject(parser, services);
    }
}
