/*
 * Writes one compile-time meta property as a JSON object holding its English name, annotations,
 * visibility scope, read-only flag and a types array. It also reads such an object back into a
 * property bound to a given owner. The reader checks each field name in the written order, so both
 * methods must stay aligned. It leaves the parser on the object's closing brace for the caller's
 * array loop.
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
import com.e1c.g5rt.xbsl.api.ICompileTimeMetaProperty;
import com.e1c.g5rt.xbsl.engine.runtime.GenericUtils;
import com.e1c.g5rt.xbsl.utils.compiletime.BslCtMetaProperty;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import lombok.SneakyThrows;

import java.util.Set;

/**
 * Сериализатор для ICompileTimeMetaProperty
 */
public final class MetaPropertySerializer {

    public static final MetaPropertySerializer INSTANCE = new MetaPropertySerializer();

    private static final String NAME_KEY = "name";
    private static final String READONLY_KEY = "readonly";
    private static final String TYPES_KEY = "types";
    private static final String SCOPE_KEY = "scope";

    @SneakyThrows
    public void writeMetaProperty(ICompileTimeMetaProperty property,
                                  JsonGenerator generator,
                                  ISerializer.SerializationServices services) {
        generator.writeStartObject();
        // Only the English name is kept; the reader wraps it with QNames.inStd, so other name
        // forms are not restored.
        generator.writeStringField(NAME_KEY, property.getQNames().enName());
        ParameterCollectionSerializer.writeAnnotations(property.getAnnotations(), generator, services);
        // The scope is stored as its enum ordinal, so reordering VisibilityScope constants would
        // change what previously written data means; for example, a stored 1 reads back as
        // values()[1].
        generator.writeNumberField(SCOPE_KEY, property.getVisibilityScope().ordinal());
        // Stored inverted as readonly; the reader passes this flag unchanged to the property
        // constructor.
        generator.writeBooleanField(READONLY_KEY, !property.isWriteable());
        generator.writeArrayFieldStart(TYPES_KEY);
        // Each type produced by GenericUtils.typesUser is written as an untyped value and later
        // read back one by one into a G5TypeSet.
        for (IG5Type user : GenericUtils.typesUser(property.getTypes())) {
            services.serializeUntypedG5Value(user, generator);
        }
        generator.writeEndArray();
        generator.writeEndObject();
    }

    @SneakyThrows
    public ICompileTimeMetaProperty readMetaProperty(G5TypeSpec owner,
                                                     JsonParser parser,
                                                     IDeserializer.DeserializationServices services) {
        services.assertCurrentTokenIs(JsonToken.START_OBJECT);
        services.assertNextTokenIsField(NAME_KEY);
        services.assertNextTokenIs(JsonToken.VALUE_STRING);
        String name = parser.getText();
        Set<G5Annotation> annotations = ParameterCollectionSerializer.readAnnotations(parser, services);
        services.assertNextTokenIsField(SCOPE_KEY);
        parser.nextToken();
        // The number must arrive as an Integer for this cast, and an ordinal outside the range of
        // values() makes the lookup below throw ArrayIndexOutOfBoundsException.
        int ordinal = (Integer) parser.getNumberValue();
        VisibilityScope scope = VisibilityScope.values()[ordinal];
        services.assertNextTokenIsField(READONLY_KEY);
        parser.nextToken();
        boolean readonly = parser.getBooleanValue();
        G5TypeSet.G5TypeSetBuilder typesBuilder = G5TypeSet.builder();
        services.assertNextTokenIsField(TYPES_KEY);
        services.assertNextTokenIs(JsonToken.START_ARRAY);
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            IG5Type user = services.deserializeUntypedG5Value(IG5Type.class, parser);
            typesBuilder.add(user);
        }
        services.assertNextTokenIs(JsonToken.END_OBJECT);
        // Annotations are attached through an overridden getAnnotations rather than through the
        // constructor.
        return new BslCtMetaProperty(owner, QNames.inStd(name), typesBuilder.build(), scope, readonly) {
            @Override
            public Set<G5Annotation> getAnnotations() {
                return annotations;
            }
        };
    }
}
