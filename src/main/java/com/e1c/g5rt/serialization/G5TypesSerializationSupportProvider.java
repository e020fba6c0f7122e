/*
 * Registers the platform's own value types in the g5 domain, with ids such as "g5:String". Each
 * type is registered for its exact Java class, and each support writes one JSON value and reads it
 * back from the current token. G5Module.builder calls register first, so every module starts with
 * these four types, and G5Module uses DOMAINS to limit serializeTypedG5Value to them.
 */
package com.e1c.g5rt.serialization;

import com.e1c.g5rt.types.vals.G5Annotation;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.google.common.collect.ImmutableSet;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Set;

/**
 * The serialization types of the platform's own values: strings, booleans, numbers and annotations.
 */
public final class G5TypesSerializationSupportProvider
{
	public static final SerializationTypeDomain TYPE_DOMAIN = new SerializationTypeDomain("g5"); //$NON-NLS-1$

	/**
	 * Package-private so that G5Module can restrict typed g5 values to this one domain.
	 */
	static final Set<SerializationTypeDomain> DOMAINS = ImmutableSet.of(TYPE_DOMAIN);

	private G5TypesSerializationSupportProvider()
	{
		super();
	}

	static void register(G5Module.Builder builder)
	{
		// Registered with the exact class, not as a base type, so a subclass of BigDecimal finds
		// no support and throws.
		builder.registerSupportForType(new SystemSerializationType(TYPE_DOMAIN, "String"), String.class, //$NON-NLS-1$
			Support.STRING)
			.registerSupportForType(new SystemSerializationType(TYPE_DOMAIN, "Boolean"), Boolean.class, //$NON-NLS-1$
				Support.BOOLEAN)
			.registerSupportForType(new SystemSerializationType(TYPE_DOMAIN, "Number"), BigDecimal.class, //$NON-NLS-1$
				Support.NUMBER)
			.registerSupportForType(new SystemSerializationType(TYPE_DOMAIN, "Annotation"), G5Annotation.class, //$NON-NLS-1$
				Support.ANNOTATION);
	}

	private enum Support implements ISerializationSupport<Object>
	{
		STRING
		{
			@Override
			public void serialize(Object value, JsonGenerator generator, ISerializer.SerializationServices services)
				throws IOException
			{
				generator.writeString((String)value);
			}

			@Override
			public Object deserialize(JsonParser parser, IDeserializer.DeserializationServices services)
				throws IOException
			{
				return parser.getText();
			}
		},
		BOOLEAN
		{
			@Override
			public void serialize(Object value, JsonGenerator generator, ISerializer.SerializationServices services)
				throws IOException
			{
				generator.writeBoolean((Boolean)value);
			}

			@Override
			public Object deserialize(JsonParser parser, IDeserializer.DeserializationServices services)
				throws IOException
			{
				return parser.getBooleanValue();
			}
		},
		NUMBER
		{
			@Override
			public void serialize(Object value, JsonGenerator generator, ISerializer.SerializationServices services)
				throws IOException
			{
				// Written as a JSON number. For example, new BigDecimal("42") gives 42, and
				// getDecimalValue reads it back as a BigDecimal.
				generator.writeNumber((BigDecimal)value);
			}

			@Override
			public Object deserialize(JsonParser parser, IDeserializer.DeserializationServices services)
				throws IOException
			{
				return parser.getDecimalValue();
			}
		},
		ANNOTATION
		{
			@Override
			public void serialize(Object value, JsonGenerator generator, ISerializer.SerializationServices services)
				throws IOException
			{
				// Only the name is written, so {"type":"g5:Annotation","value":"Public"} reads
				// back as an annotation that equals the original, since annotation equality goes
				// by name alone.
				generator.writeString(((G5Annotation)value).getName());
			}

			@Override
			public Object deserialize(JsonParser parser, IDeserializer.DeserializationServices services)
				throws IOException
			{
				return new G5Annotation(parser.getText());
			}
		}
	}
}
