/*
 * Converts a NamespaceTerm to and from a JSON object with two string fields, the Russian name
 * followed by the English name. writeTerm and readTerm do the work, and serialize and deserialize
 * adapt them to the generic ISerializationSupport contract. Reading is strict: the services
 * assertions check every token, so the fields must appear in exactly the order writeTerm emits
 * them. The constructor is private, so callers use the shared instance.
 */
package com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary;

import com.e1c.g5rt.serialization.IDeserializer;
import com.e1c.g5rt.serialization.ISerializationSupport;
import com.e1c.g5rt.serialization.ISerializer;
import com.e1c.g5rt.types.utils.Namespace;
import com.e1c.g5rt.types.utils.NamespaceTerm;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * (De)serializer for {@link NamespaceTerm}
 */
public class NamespaceTermSerializer implements ISerializationSupport<NamespaceTerm>
{
    /**
     * The class has no instance state, so this one object can be shared by all callers.
     */
    public static final NamespaceTermSerializer INSTANCE = new NamespaceTermSerializer();

    private static final String RU_NAME_KEY = "nameRu"; //$NON-NLS-1$

    private static final String EN_NAME_KEY = "nameEn"; //$NON-NLS-1$

    private NamespaceTermSerializer()
    {
        super();
    }

    public void writeTerm(NamespaceTerm term, JsonGenerator generator, ISerializer.SerializationServices services)
        throws IOException
    {
        generator.writeStartObject();
        // Russian first, then English; readTerm expects this exact order.
        generator.writeFieldName(RU_NAME_KEY);
        generator.writeString(term.ru().asString());
        generator.writeFieldName(EN_NAME_KEY);
        generator.writeString(term.en().asString());
        generator.writeEndObject();
    }

    public NamespaceTerm readTerm(JsonParser parser, IDeserializer.DeserializationServices services)
        throws IOException
    {
        // The parser must already be positioned on the opening brace, and this method leaves it on
        // the closing brace.
        services.assertCurrentTokenIs(JsonToken.START_OBJECT);
        services.assertNextTokenIsField(RU_NAME_KEY);
        services.assertNextTokenIs(JsonToken.VALUE_STRING);
        String ruName = parser.getText();
        services.assertNextTokenIsField(EN_NAME_KEY);
        services.assertNextTokenIs(JsonToken.VALUE_STRING);
        String enName = parser.getText();
        services.assertNextTokenIs(JsonToken.END_OBJECT);

        // create takes English first, which is the reverse of the field order in the JSON.
        return NamespaceTerm.create(Namespace.create(enName), Namespace.create(ruName));
    }

    @Override
    public void serialize(Object o, JsonGenerator generator, ISerializer.SerializationServices services)
        throws IOException
    {
        // An object that is not a NamespaceTerm fails this cast with a ClassCastException.
        writeTerm((NamespaceTerm)o, generator, services);
    }

    @Override
    public Object deserialize(JsonParser parser, IDeserializer.DeserializationServices services)
        throws IOException
    {
        return readTerm(parser, services);
    }
}
