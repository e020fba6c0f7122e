/*
 * Converts a compile-time meta object to a JSON object and back, keyed by its owner type's full
 * name. Writing emits four fields in a fixed order: owner, annotations, a props array and a ctors
 * array. Each property goes to MetaPropertySerializer and each constructor to
 * ParameterCollectionSerializer. Reading walks the tokens in the same order and asserts each field
 * name, so the two methods must change together. The reader resolves the owner through the type
 * provider and adds a core method override that is never written.
 */
package com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.iface;

import com.e1c.g5rt.serialization.IDeserializer;
import com.e1c.g5rt.serialization.ISerializationSupport;
import com.e1c.g5rt.serialization.ISerializer;
import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.base.ExceptionG5Type;
import com.e1c.g5rt.types.utils.NamespaceUtils;
import com.e1c.g5rt.types.vals.G5Annotation;
import com.e1c.g5rt.xbsl.api.ICompileTimeMetaMethod;
import com.e1c.g5rt.xbsl.api.ICompileTimeMetaObject;
import com.e1c.g5rt.xbsl.api.ICompileTimeMetaProperty;
import com.e1c.g5rt.xbsl.api.IParameterCollection;
import com.e1c.g5rt.xbsl.api.proxy.BslMetaHelpers;
import com.e1c.g5rt.xbsl.engine.corelib.CoreMethods;
import com.e1c.g5rt.xbsl.utils.compiletime.BslCtMetaObject;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Сериализатор для ICompileTimeMetaObject
 */
public final class MetaObjectSerializer implements ISerializationSupport<ICompileTimeMetaObject> {

    /**
     * Single shared instance; the class holds no per-call state, only the key constants below.
     */
    public static final MetaObjectSerializer INSTANCE = new MetaObjectSerializer();

    private static final String OWNER_KEY = "owner";
    private static final String PROPS_KEY = "props";
    private static final String CTORS_KEY = "ctors";

    @SneakyThrows
    public void writeMetaObject(ICompileTimeMetaObject meta,
                                JsonGenerator generator,
                                ISerializer.SerializationServices services) {
        generator.writeStartObject();
        // The owner is stored by its full name in the default naming, which readMetaObject parses
        // back into a qualified name to look the type up.
        generator.writeStringField(OWNER_KEY, meta.owner().getQNames().getFullNameInDefault());
        // Annotations sit between owner and props; readMetaObject reads them back at exactly this
        // position.
        ParameterCollectionSerializer.writeAnnotations(meta.getAnnotations(), generator, services);
        generator.writeArrayFieldStart(PROPS_KEY);
        // Only the permanent meta properties are written, so only these come back as props after a
        // round trip.
        for (ICompileTimeMetaProperty prop : meta.getPermanentMetaProperties()) {
            MetaPropertySerializer.INSTANCE.writeMetaProperty(prop, generator, services);
        }
        generator.writeEndArray();
        generator.writeArrayFieldStart(CTORS_KEY);
        for (IParameterCollection par : meta.getMetaConstructors()) {
            ParameterCollectionSerializer.INSTANCE.writeParameterCollection(par, generator, services);
        }
        generator.writeEndArray();
        generator.writeEndObject();
    }

    @SneakyThrows
    public ICompileTimeMetaObject readMetaObject(JsonParser parser,
                                                 IDeserializer.DeserializationServices services) {
        // The parser must already be on this object's opening brace; a caller looping over an
        // array gets there with its own nextToken.
        services.assertCurrentTokenIs(JsonToken.START_OBJECT);
        services.assertNextTokenIsField(OWNER_KEY);
        // Moves from the owner field name onto its string value.
        parser.nextToken();
        G5TypeSpec owner = services.typeProvider().getByQName(NamespaceUtils.parseQName(parser.getValueAsString()));
        Set<G5Annotation> annotations = ParameterCollectionSerializer.readAnnotations(parser, services);
        List<ICompileTimeMetaProperty> props = new ArrayList<>();
        services.assertNextTokenIsField(PROPS_KEY);
        services.assertNextTokenIs(JsonToken.START_ARRAY);
        // Each nextToken lands on an element's START_OBJECT, which readMetaProperty expects as its
        // current token; the loop stops on the closing bracket, and an empty array yields an empty
        // list.
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            ICompileTimeMetaProperty prop = MetaPropertySerializer.INSTANCE.readMetaProperty(owner, parser, services);
            props.add(prop);
        }
        List<IParameterCollection> ctors = new ArrayList<>();
        services.assertNextTokenIsField(CTORS_KEY);
        services.assertNextTokenIs(JsonToken.START_ARRAY);
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            IParameterCollection ctor = ParameterCollectionSerializer.INSTANCE.readParameterCollection(owner, parser, services);
            ctors.add(ctor);
        }
        // Leaves the parser on this object's closing brace, so an enclosing array loop can advance
        // to the next element.
        services.assertNextTokenIs(JsonToken.END_OBJECT);
        List<ICompileTimeMetaMethod> coreMethods = new ArrayList<>();
        // Core methods are not stored but derived from the owner. Any owner that does not have the
        // exception type as a base gets an override of the overridable core method, while
        // exception types get an empty list.
        if (!owner.hasBaseWithSpec(ExceptionG5Type.INSTANCE)) {
            coreMethods.add(
                    BslMetaHelpers.override(
                            owner,
                            CoreMethods.OVERRIDABLE_METHOD));
        }
        // The annotations read above are supplied by overriding getAnnotations in an anonymous
        // subclass rather than through the constructor arguments.
        return new BslCtMetaObject(
                owner, Collections.emptySet(),
                props, coreMethods, Collections.emptySet(), ctors) {
            @Override
            public Set<G5Annotation> getAnnotations() {
                return annotations;
            }
        };
    }

    /**
     * Entry point for the generic serialization framework; the cast throws ClassCastException for
     * any value that is not a compile-time meta object.
     */
    @Override
    public void serialize(Object value, JsonGenerator generator, ISerializer.SerializationServices services) {
        writeMetaObject((ICompileTimeMetaObject) value, generator, services);
    }

    @Override
    public Object deserialize(JsonParser parser, IDeserializer.DeserializationServices services) {
        return readMetaObject(parser, services);
    }
}
