/*
 * Converts a whole module image to and from one JSON object and drives the other serializers in
 * this package for its parts. writeModule emits owner, checksum, commands, constants, methods,
 * variables, objects, enums and moduleName in that fixed order. readModule consumes them in the
 * same order by asserting each field name, so the two sequences must stay identical. Nested
 * readers share a convention: the caller advances onto an element's first token, the nested reader
 * consumes through its last token, and the loop's next nextToken either starts another element or
 * hits END_ARRAY. The owner resolved first is passed to every method reader.
 */
package com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary;

import com.e1c.g5rt.serialization.G5TypesSerializationSupportProvider;
import com.e1c.g5rt.serialization.IDeserializer;
import com.e1c.g5rt.serialization.ISerializationSupport;
import com.e1c.g5rt.serialization.ISerializer;
import com.e1c.g5rt.serialization.SerializationTypeDomain;
import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.utils.NamespaceUtils;
import com.e1c.g5rt.types.utils.QNames;
import com.e1c.g5rt.xbsl.api.ModuleName;
import com.e1c.g5rt.xbsl.engine.image.EnumImage;
import com.e1c.g5rt.xbsl.engine.image.MethodImage;
import com.e1c.g5rt.xbsl.engine.image.ModuleImage;
import com.e1c.g5rt.xbsl.engine.image.ObjectImage;
import com.e1c.g5rt.xbsl.engine.image.VariableImage;
import com.e1c.g5rt.xbsl.engine.runtime.BslExceptionType;
import com.e1c.g5rt.xbsl.engine.runtime.BslStructureType;
import com.e1c.g5rt.xbsl.serializer.modules.XbslModule;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.common.primitives.ImmutableIntArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import java8.util.Sets;

public final class ModuleImageSerializer implements ISerializationSupport<ModuleImage>
{
    /**
     * Domain tag named "xbsl_ext", included in both domain sets below.
     */
    public static final SerializationTypeDomain EXT_DOMAIN = new SerializationTypeDomain("xbsl_ext"); //$NON-NLS-1$

    public static final ModuleImageSerializer INSTANCE = new ModuleImageSerializer();

    /**
     * Domains for typed values inside module parts, such as field initial values and constructor
     * parameter annotations.
     */
    public static final Set<SerializationTypeDomain> ALL_DOMAINS =
        Sets.of(G5TypesSerializationSupportProvider.TYPE_DOMAIN, XbslModule.CONST_DOMAIN, EXT_DOMAIN);

    /**
     * Wider set used only for the module's constant pool: the three ALL_DOMAINS entries plus
     * XbslModule.DOMAIN.
     */
    public static final Set<SerializationTypeDomain> CONSTANT_DOMAINS =
        Sets.of(G5TypesSerializationSupportProvider.TYPE_DOMAIN, XbslModule.DOMAIN, XbslModule.CONST_DOMAIN, EXT_DOMAIN);

    private static final String OWNER_KEY = "owner"; //$NON-NLS-1$

    private static final String CHECKSUM_KEY = "checksum"; //$NON-NLS-1$

    private static final String COMMANDS_KEY = "commands"; //$NON-NLS-1$

    private static final String CONSTANTS_KEY = "constants"; //$NON-NLS-1$

    private static final String METHODS_KEY = "methods"; //$NON-NLS-1$

    private static final String VARIABLES_KEY = "variables"; //$NON-NLS-1$

    private static final String MODULE_NAME_KEY = "moduleName"; //$NON-NLS-1$

    /**
     * TYPE_KEY and VALUE_KEY name the two fields of the wrapper around each object entry;
     * STRUCTURE_KEY and EXCEPTION_KEY are the two values typeName can give for TYPE_KEY.
     */
    public static final String TYPE_KEY = "type"; //$NON-NLS-1$

    public static final String VALUE_KEY = "value"; //$NON-NLS-1$

    public static final String STRUCTURE_KEY = "structure"; //$NON-NLS-1$

    public static final String EXCEPTION_KEY = "exception"; //$NON-NLS-1$

    public static final String OBJECTS_KEY = "objects"; //$NON-NLS-1$

    private static final String ENUMS_KEY = "enums"; //$NON-NLS-1$

    private ModuleImageSerializer()
    {
        super();
    }

    public void writeModule(ModuleImage module, JsonGenerator generator, ISerializer.SerializationServices services)
        throws IOException
    {
        generator.writeStartObject();

        // A module without an owner writes an empty string, and readModule maps an empty string
        // back to a null owner, so an owner's full name must not be empty.
        if (module.getOwner() != null)
        {
            generator.writeStringField(OWNER_KEY, module.getOwner().getQNames().getFullNameInDefault());
        }
        else
        {
            generator.writeStringField(OWNER_KEY, ""); //$NON-NLS-1$
        }

        // writeBinaryField emits the bytes as Base64 text using Jackson's default variant.
        generator.writeBinaryField(CHECKSUM_KEY, module.getChecksum());

        generator.writeArrayFieldStart(COMMANDS_KEY);
        for (int i = 0; i < module.getCommandCount(); i++)
        {
            generator.writeNumber(module.getCommand(i));
        }
        generator.writeEndArray();

        generator.writeArrayFieldStart(CONSTANTS_KEY);
        for (int i = 0; i < module.getConstantCount(); i++)
        {
            // Each constant carries its type tag so readModule can rebuild it without knowing its
            // class in advance.
            services.serializeTypedValue(module.getConstant(i), generator, CONSTANT_DOMAINS);
        }
        generator.writeEndArray();

        generator.writeArrayFieldStart(METHODS_KEY);
        for (int i = 0; i < module.getMethodCount(); i++)
        {
            MethodSerializer.INSTANCE.writeMethod(module.getMethod(i), generator, services);
        }
        generator.writeEndArray();

        generator.writeArrayFieldStart(VARIABLES_KEY);
        for (int i = 0; i < module.getVariableCount(); i++)
        {
            VariableSupport.INSTANCE.writeVariable(module.getVariable(i), generator, services);
        }
        generator.writeEndArray();

        generator.writeArrayFieldStart(OBJECTS_KEY);
        for (int i = 0; i < module.getObjectCount(); i++)
        {
            ObjectImage<?> object = module.getObject(i);
            generator.writeStartObject();
            // The kind is written before the object body; on reading it is only checked to be a
            // string, because ObjectSerializer resolves the real type from its own "type" field.
            generator.writeStringField(TYPE_KEY, typeName(object));
            generator.writeFieldName(VALUE_KEY);
            ObjectSerializer.INSTANCE.writeObject(object, generator, services);
            generator.writeEndObject();
        }
        generator.writeEndArray();

        generator.writeArrayFieldStart(ENUMS_KEY);
        for (int i = 0; i < module.getEnumCount(); i++)
        {
            ScopedTypeSerializer.INSTANCE.writeScopedType(module.getEnum(i), generator, services);
        }
        generator.writeEndArray();

        generator.writeFieldName(MODULE_NAME_KEY);
        // The QNames value follows its field name directly, so readModule advances one token
        // before handing off to QNamesSupport.
        QNamesSupport.INSTANCE.writeQNames(module.getModuleName().tryGetQNames(), generator, services);

        generator.writeEndObject();
    }

    /**
     * Returns the kind key of the object's type: structure or exception.
     */
    public static String typeName(ObjectImage<?> object)
    {
        // Only these two type classes are accepted; any other object type throws
        // IllegalArgumentException, which aborts writeModule after the entry's wrapper object has
        // been opened.
        if (object.getType() instanceof BslStructureType)
        {
            return STRUCTURE_KEY;
        }
        else if (object.getType() instanceof BslExceptionType)
        {
            return EXCEPTION_KEY;
        }
        else
        {
            throw new IllegalArgumentException();
        }
    }

    @SuppressWarnings({"nls", "unchecked", "rawtypes"})
    public ModuleImage readModule(JsonParser parser, IDeserializer.DeserializationServices services)
        throws IOException
    {
        services.assertCurrentTokenIs(JsonToken.START_OBJECT);

        G5TypeSpec owner = null;
        services.assertNextTokenIsField(OWNER_KEY);
        parser.nextToken();
        // An empty string means no owner; otherwise the full name is parsed into a QName and
        // looked up through the type provider.
        if (!parser.getValueAsString().isEmpty())
        {
            owner = services.typeProvider().getByQName(NamespaceUtils.parseQName(parser.getValueAsString()));
        }

        services.assertNextTokenIsField(CHECKSUM_KEY);
        parser.nextToken();
        // getBinaryValue decodes the Base64 text produced by writeBinaryField.
        byte[] checksum = parser.getBinaryValue();

        // Commands are collected as primitive ints without boxing, then copied into a plain array.
        final ImmutableIntArray.Builder commandBuilder = ImmutableIntArray.builder();
        services.assertNextTokenIsField(COMMANDS_KEY);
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
                int command = parser.getValueAsInt();
                commandBuilder.add(command);
            }
        }
        int[] commands = commandBuilder.build().toArray();
        List<Object> constants = new ArrayList<>();
        services.assertNextTokenIsField(CONSTANTS_KEY);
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
                // Read with the same CONSTANT_DOMAINS used on writing, so both sides must change
                // together.
                Object constant = services.deserializeTypedValue(parser, CONSTANT_DOMAINS);
                constants.add(constant);
            }
        }

        List<MethodImage> methods = new ArrayList<>();
        services.assertNextTokenIsField(METHODS_KEY);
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
                // Methods are read with the module's owner, which is why the owner has to be read
                // first.
                MethodImage method = MethodSerializer.INSTANCE.readMethod(owner, parser, services);
                methods.add(method);
            }
        }

        List<VariableImage> variables = new ArrayList<>();
        services.assertNextTokenIsField(VARIABLES_KEY);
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
                VariableImage variable = VariableSupport.INSTANCE.readVariable(parser, services);
                variables.add(variable);
            }
        }

        List<ObjectImage<?>> objects = new ArrayList<>();
        services.assertNextTokenIsField(OBJECTS_KEY);
        services.assertNextTokenIs(JsonToken.START_ARRAY);
        for (;;)
        {
            JsonToken type = parser.nextToken();
            if (type == JsonToken.END_ARRAY)
            {
                break;
            }
            else
            {
                // Each entry is the {"type", "value"} wrapper; the loop's nextToken has already
                // moved onto its opening brace.
                services.assertCurrentTokenIs(JsonToken.START_OBJECT);
                services.assertNextTokenIsField(TYPE_KEY);
                services.assertNextTokenIs(JsonToken.VALUE_STRING);
                services.assertNextTokenIsField(VALUE_KEY);
                // Steps onto the nested object's START_OBJECT, the precondition of readObject.
                parser.nextToken();
                ObjectImage<?> object = ObjectSerializer.INSTANCE.readObject(parser, services);
                // Closes the wrapper; readObject has already consumed the nested object's own
                // END_OBJECT.
                services.assertNextTokenIs(JsonToken.END_OBJECT);
                objects.add(object);
            }
        }

        List<EnumImage> scopedTypes = new ArrayList<>();
        services.assertNextTokenIsField(ENUMS_KEY);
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
                EnumImage scopedType = ScopedTypeSerializer.INSTANCE.readScopedType(parser, services);
                scopedTypes.add(scopedType);
            }
        }

        services.assertNextTokenIsField(MODULE_NAME_KEY);
        // Steps onto the QNames value before delegating, following the nested-reader convention.
        parser.nextToken();
        QNames qNames = QNamesSupport.INSTANCE.readQNames(parser, services);
        services.assertNextTokenIs(JsonToken.END_OBJECT);

        // The collected lists become arrays here, and the module name is rebuilt from the QNames
        // just read.
        return new ModuleImage(owner, checksum, commands, constants.toArray(),
            methods.toArray(new MethodImage[0]), variables.toArray(new VariableImage[0]),
            objects.toArray(new ObjectImage[0]), scopedTypes.toArray(new EnumImage[0]), new ModuleName(qNames));
    }

    @Override
    public void serialize(Object o, JsonGenerator generator, ISerializer.SerializationServices services)
        throws IOException
    {
        this.writeModule((ModuleImage)o, generator, services);
    }

    @Override
    public Object deserialize(JsonParser parser, IDeserializer.DeserializationServices services)
        throws IOException
    {
        return this.readModule(parser, services);
    }
}
