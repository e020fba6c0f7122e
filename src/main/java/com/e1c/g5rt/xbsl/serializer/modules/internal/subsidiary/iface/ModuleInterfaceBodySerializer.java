/*
 * Serializes a module interface as a JSON object with an owner name, a namespace term and three
 * arrays: instance methods, static methods and constants. Each element is handed to
 * MetaMethodSerializer or MetaConstantSerializer, and the namespace to NamespaceTermSerializer.
 * The reader consumes the fields in the same fixed order, asserting every name, and passes the
 * resolved owner, which may be null, to each element reader. The result is a ModuleInterface built
 * from immutable lists.
 */
package com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.iface;

import com.e1c.g5rt.serialization.IDeserializer;
import com.e1c.g5rt.serialization.ISerializationSupport;
import com.e1c.g5rt.serialization.ISerializer;
import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.utils.NamespaceTerm;
import com.e1c.g5rt.types.utils.NamespaceUtils;
import com.e1c.g5rt.xbsl.api.ICompileTimeMetaMethod;
import com.e1c.g5rt.xbsl.api.IMetaConstant;
import com.e1c.g5rt.xbsl.compiler.moduleinterface.ModuleInterface;
import com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.NamespaceTermSerializer;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.common.collect.ImmutableList;
import lombok.SneakyThrows;

/**
 * Сериализатор, для сериализации {@link ModuleInterface}
 */
public final class ModuleInterfaceBodySerializer implements ISerializationSupport<ModuleInterface> {

    /**
     * Shared stateless instance used by serialize and deserialize and by callers directly.
     */
    public static final ModuleInterfaceBodySerializer INSTANCE = new ModuleInterfaceBodySerializer();

    private static final String OWNER_KEY = "owner";
    private static final String NAMESPACE_KEY = "namespace";
    private static final String METHS_KEY = "meths";
    private static final String STATIC_METHS_KEY = "staticMeths";
    private static final String CONSTS_KEY = "consts";

    @SneakyThrows
    public void writeModuleInterface(ModuleInterface iface,
                                     JsonGenerator generator,
                                     ISerializer.SerializationServices services) {
        generator.writeStartObject();
        // A missing owner is encoded as an empty string so the field is always present;
        // readModuleInterface turns an empty string back into a null owner.
        if (iface.owner() != null) {
            generator.writeStringField(OWNER_KEY, iface.owner().getQNames().getFullNameInDefault());
        } else {
            generator.writeStringField(OWNER_KEY, "");
        }
        // Only the field name is written here and the value comes from NamespaceTermSerializer, so
        // writeTerm must emit exactly one JSON value.
        generator.writeFieldName(NAMESPACE_KEY);
        NamespaceTermSerializer.INSTANCE.writeTerm(iface.namespace(), generator, services);
        generator.writeArrayFieldStart(METHS_KEY);
        for (ICompileTimeMetaMethod meth : iface.getMetaMethods()) {
            MetaMethodSerializer.INSTANCE.writeMetaMethod(meth, generator, services);
        }
        generator.writeEndArray();
        generator.writeArrayFieldStart(STATIC_METHS_KEY);
        for (ICompileTimeMetaMethod meth : iface.getStaticMetaMethods()) {
            MetaMethodSerializer.INSTANCE.writeMetaMethod(meth, generator, services);
        }
        generator.writeEndArray();
        generator.writeArrayFieldStart(CONSTS_KEY);
        for (IMetaConstant constant : iface.getMetaConstants()) {
            MetaConstantSerializer.INSTANCE.writeMetaConstant(constant, generator, services);
        }
        generator.writeEndArray();
        generator.writeEndObject();
    }

    @SneakyThrows
    public ModuleInterface readModuleInterface(JsonParser parser,
                                               IDeserializer.DeserializationServices services) {
        services.assertCurrentTokenIs(JsonToken.START_OBJECT);
        // Stays null when the stored owner name is empty, and that null is passed on to every
        // method and constant reader and to the ModuleInterface.
        G5TypeSpec owner = null;
        services.assertNextTokenIsField(OWNER_KEY);
        parser.nextToken();
        // For a present owner the full name is parsed into a qualified name and resolved via the
        // type provider, mirroring how writeModuleInterface stored it.
        if (!parser.getValueAsString().isEmpty()) {
            owner = services.typeProvider().getByQName(NamespaceUtils.parseQName(parser.getValueAsString()));
        }
        services.assertNextTokenIsField(NAMESPACE_KEY);
        // Advances onto the namespace value so readTerm starts at its first token.
        parser.nextToken();
        NamespaceTerm term = NamespaceTermSerializer.INSTANCE.readTerm(parser, services);
        ImmutableList.Builder<ICompileTimeMetaMethod> meths = ImmutableList.builder();
        services.assertNextTokenIsField(METHS_KEY);
        services.assertNextTokenIs(JsonToken.START_ARRAY);
        // Each pass moves onto a method object's opening brace; readMetaMethod must finish on its
        // closing brace so the next nextToken yields either another element or END_ARRAY.
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            ICompileTimeMetaMethod meth = MetaMethodSerializer.INSTANCE.readMetaMethod(owner, parser, services);
            meths.add(meth);
        }
        ImmutableList.Builder<ICompileTimeMetaMethod> staticMeths = ImmutableList.builder();
        services.assertNextTokenIsField(STATIC_METHS_KEY);
        services.assertNextTokenIs(JsonToken.START_ARRAY);
        // Static methods use the same reader and owner as instance methods; only the array they
        // come from separates them.
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            ICompileTimeMetaMethod meth = MetaMethodSerializer.INSTANCE.readMetaMethod(owner, parser, services);
            staticMeths.add(meth);
        }
        ImmutableList.Builder<IMetaConstant> consts = ImmutableList.builder();
        services.assertNextTokenIsField(CONSTS_KEY);
        services.assertNextTokenIs(JsonToken.START_ARRAY);
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            IMetaConstant constant = MetaConstantSerializer.INSTANCE.readMetaConstant(owner, parser, services);
            consts.add(constant);
        }
        // Requires the consts array to be the last field; anything written after it is rejected by
        // this check.
        services.assertNextTokenIs(JsonToken.END_OBJECT);
        return new ModuleInterface(owner, term, meths.build(), staticMeths.build(), consts.build());
    }

    @Override
    public void serialize(Object value, JsonGenerator generator, ISerializer.SerializationServices services) {
        writeModuleInterface((ModuleInterface) value, generator, services);
    }

    /**
     * Returns the interface as Object for the framework, so no cast is needed on the read side.
     */
    @Override
    public Object deserialize(JsonParser parser, IDeserializer.DeserializationServices services) {
        return readModuleInterface(parser, services);
    }
}
