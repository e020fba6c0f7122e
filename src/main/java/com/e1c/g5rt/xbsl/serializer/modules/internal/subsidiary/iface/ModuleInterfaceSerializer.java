/*
 * Writes a module interface bundle as a JSON object. The module's own interface goes under iface,
 * and under objects goes an array of entries that each pair a meta object's full qualified name
 * with its serialized form. The body and each meta object are delegated to
 * ModuleInterfaceBodySerializer and MetaObjectSerializer. Reading mirrors the write order exactly
 * and collects the entries into a map keyed by the parsed name. The ISerializationSupport methods
 * just cast and forward.
 */
package com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.iface;

import com.e1c.g5rt.serialization.IDeserializer;
import com.e1c.g5rt.serialization.ISerializationSupport;
import com.e1c.g5rt.serialization.ISerializer;
import com.e1c.g5rt.types.utils.NamespaceUtils;
import com.e1c.g5rt.types.utils.QName;
import com.e1c.g5rt.xbsl.api.ICompileTimeMetaObject;
import com.e1c.g5rt.xbsl.compiler.moduleinterface.ModuleInterface;
import com.e1c.g5rt.xbsl.compiler.moduleinterface.ModuleInterfaceBundle;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import lombok.SneakyThrows;

import java.util.HashMap;
import java.util.Map;

/**
 * A serialization support for {@link ModuleInterfaceBundle}.
 */
public final class ModuleInterfaceSerializer
	implements ISerializationSupport<ModuleInterfaceBundle>
{
	/**
	 * Singleton-instance.
	 */
	public static final ModuleInterfaceSerializer INSTANCE = new ModuleInterfaceSerializer();

	private static final String IFACE_KEY = "iface";
	private static final String OBJECTS_KEY = "objects";
	private static final String NAME_KEY = "name";
	/**
	 * Same text as IFACE_KEY but used one level deeper, inside each objects entry.
	 */
	private static final String IFACE_ENTRY_KEY = "iface";

	@SneakyThrows
	public void writeModuleInterface(ModuleInterfaceBundle moduleInterface,
		JsonGenerator gen,
		ISerializer.SerializationServices serializationServices)
	{
		gen.writeStartObject();

		gen.writeFieldName(IFACE_KEY);
		ModuleInterfaceBodySerializer.INSTANCE.writeModuleInterface(moduleInterface.getModuleInterface(), gen,
			serializationServices);

		gen.writeArrayFieldStart(OBJECTS_KEY);
		for (Map.Entry<QName, ICompileTimeMetaObject> metaObjectEntry : moduleInterface
			.getObjects().entrySet())
		{
			gen.writeStartObject();

			// Keys are written by full name and parsed back with NamespaceUtils.parseFullName, so
			// the full form must parse to an equal QName for the round trip to keep the same key.
			gen.writeStringField(NAME_KEY, metaObjectEntry.getKey().getFullName());

			gen.writeFieldName(IFACE_ENTRY_KEY);
			MetaObjectSerializer.INSTANCE
				.writeMetaObject(metaObjectEntry.getValue(), gen, serializationServices);

			gen.writeEndObject();
		}
		gen.writeEndArray();

		gen.writeEndObject();
	}

	@SneakyThrows
	public ModuleInterfaceBundle readModuleInterface(JsonParser p,
		IDeserializer.DeserializationServices deserializationServices)
	{
		deserializationServices.assertCurrentTokenIs(JsonToken.START_OBJECT);

		deserializationServices.assertNextTokenIsField(IFACE_KEY);
		// Moves from the field name onto the nested value's first token before handing the parser
		// to the body reader.
		p.nextToken();
		ModuleInterface moduleInterface =
			ModuleInterfaceBodySerializer.INSTANCE.readModuleInterface(p, deserializationServices);

		// A HashMap keeps no entry order, and if two entries share a name the later one replaces
		// the earlier.
		Map<QName, ICompileTimeMetaObject> metaObjects = new HashMap<>();
		deserializationServices.assertNextTokenIsField(OBJECTS_KEY);
		deserializationServices.assertNextTokenIs(JsonToken.START_ARRAY);

		while (p.nextToken() != JsonToken.END_ARRAY)
		{
			deserializationServices.assertCurrentTokenIs(JsonToken.START_OBJECT);
			deserializationServices.assertNextTokenIsField(NAME_KEY);
			deserializationServices.assertNextTokenIs(JsonToken.VALUE_STRING);
			QName qname = NamespaceUtils.parseFullName(p.getText());

			deserializationServices.assertNextTokenIsField(IFACE_ENTRY_KEY);
			p.nextToken();
			ICompileTimeMetaObject metaObject =
				MetaObjectSerializer.INSTANCE.readMetaObject(p, deserializationServices);

			// Closes the entry object. The nested reader must leave the parser on its own last
			// token for this step to land on the entry's closing brace.
			deserializationServices.assertNextTokenIs(JsonToken.END_OBJECT);

			metaObjects.put(qname, metaObject);
		}

		deserializationServices.assertNextTokenIs(JsonToken.END_OBJECT);

		return new ModuleInterfaceBundle(moduleInterface, metaObjects);
	}

	@Override
	public void serialize(Object o, JsonGenerator jgen, ISerializer.SerializationServices serializationServices)
	{
		writeModuleInterface((ModuleInterfaceBundle) o, jgen, serializationServices);
	}

	@Override
	public Object deserialize(JsonParser p, IDeserializer.DeserializationServices deserializationServices)
	{
		return readModuleInterface(p, deserializationServices);
	}
}
