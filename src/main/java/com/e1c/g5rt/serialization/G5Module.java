/*
 * Writes and reads values as JSON through supports registered in two ways. A value registered by
 * serialization type goes inside a {"type": id, "value": ...} wrapper, while a value registered by
 * Java class is written bare. A Builder starts from the platform's g5 types, collects further
 * registrations and freezes them into immutable copies when built. serialize and deserialize are
 * the entry points and use Java-class supports. The services objects they pass let a support write
 * or read nested typed values, and type references written as full names and resolved through a
 * G5TypeProvider.
 */
package com.e1c.g5rt.serialization;

import com.e1c.g5rt.types.G5TypeProvider;
import com.e1c.g5rt.types.IG5Type;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import lombok.SneakyThrows;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A serialization module: the supports registered for serialization types and for Java types.
 * A typed value is written as {@code {"type": "domain:name", "value": ...}}; a value of a registered
 * Java type is written by its support alone.
 */
public final class G5Module
{
	/**
	 * When reading, this key must come before the value key; the wrapper is parsed in a fixed
	 * order.
	 */
	private static final String TYPE_KEY = "type";

	private static final String VALUE_KEY = "value";

	/**
	 * forValue and forId return the first match in this list, so a base-type registration added
	 * earlier shadows a later exact one for its subclasses.
	 */
	private final List<Registration> registrations;

	/**
	 * Keyed by exact class: a subclass of a registered class finds no support here.
	 */
	private final Map<Class<?>, ISerializationSupport<?>> javaTypeSupports;

	private G5Module(List<Registration> registrations, Map<Class<?>, ISerializationSupport<?>> javaTypeSupports)
	{
		this.registrations = registrations;
		this.javaTypeSupports = javaTypeSupports;
	}

	/**
	 * @return a builder holding the supports of the platform's own values
	 */
	public static Builder builder()
	{
		Builder builder = new Builder();
		G5TypesSerializationSupportProvider.register(builder);
		return builder;
	}

	/**
	 * Writes a value of a registered Java type.
	 */
	public void serialize(Object value, JsonGenerator generator) throws IOException
	{
		// Each call makes fresh services that share this module's registrations. A value whose
		// exact class has no Java-type support throws IllegalArgumentException.
		javaTypeSupport(value.getClass()).serialize(value, generator, new Serialization());
	}

	/**
	 * Reads a value of a registered Java type; the types it names are looked up in the provider.
	 */
	public <T> T deserialize(JsonParser parser, Class<T> type, G5TypeProvider typeProvider) throws IOException
	{
		// Every support expects to start on its value's first token. A parser that already has a
		// current token is used as it stands.
		if (parser.currentToken() == null)
		{
			parser.nextToken();
		}
		// type.cast throws ClassCastException if the support returned an object of another class.
		return type.cast(javaTypeSupport(type).deserialize(parser, new Deserialization(parser, typeProvider)));
	}

	private ISerializationSupport<?> javaTypeSupport(Class<?> type)
	{
		ISerializationSupport<?> support = javaTypeSupports.get(type);
		if (support == null)
		{
			throw new IllegalArgumentException("No serialization support for " + type.getName()); //$NON-NLS-1$
		}
		return support;
	}

	private Registration forValue(Object value, Set<SerializationTypeDomain> domains)
	{
		for (Registration registration : registrations)
		{
			// The registration's domain must be in the given set. A base-type registration then
			// matches any instance, including subclasses, and an exact one matches only the same
			// class. Example: a G5Annotation with domains {g5} matches "g5:Annotation", while with
			// an empty set nothing matches and the method throws.
			if (domains.contains(registration.type.domain) && (registration.withSubclasses
				? registration.javaType.isInstance(value) : registration.javaType == value.getClass()))
			{
				return registration;
			}
		}
		throw new IllegalArgumentException(
			"No serialization type for " + value.getClass().getName() + " in the given domains"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private Registration forId(String id, Set<SerializationTypeDomain> domains)
	{
		for (Registration registration : registrations)
		{
			// The whole id is compared, domain included, for example "g5:Number".
			if (domains.contains(registration.type.domain) && registration.type.id.equals(id))
			{
				return registration;
			}
		}
		throw new IllegalArgumentException("No serialization type " + id + " in the given domains"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static final class Registration
	{
		final SystemSerializationType type;

		final Class<?> javaType;

		final boolean withSubclasses;

		final ISerializationSupport<?> support;

		Registration(SystemSerializationType type, Class<?> javaType, boolean withSubclasses,
			ISerializationSupport<?> support)
		{
			this.type = type;
			this.javaType = javaType;
			this.withSubclasses = withSubclasses;
			this.support = support;
		}
	}

	private final class Serialization implements ISerializer.SerializationServices
	{
		@Override
		@SneakyThrows
		public void serializeTypedValue(Object value, JsonGenerator generator, Set<SerializationTypeDomain> domains)
		{
			// Example: BigDecimal 42 is written as {"type":"g5:Number","value":42}. The support
			// must write exactly one JSON value after the field name, or the object is malformed.
			Registration registration = forValue(value, domains);
			generator.writeStartObject();
			generator.writeStringField(TYPE_KEY, registration.type.id);
			generator.writeFieldName(VALUE_KEY);
			// Passing this lets the support write nested typed values with the same registrations.
			registration.support.serialize(value, generator, this);
			generator.writeEndObject();
		}

		@Override
		public void serializeTypedG5Value(Object value, JsonGenerator generator)
		{
			// Limited to the g5 domain, so a value registered only in another domain throws
			// IllegalArgumentException.
			serializeTypedValue(value, generator, G5TypesSerializationSupportProvider.DOMAINS);
		}

		@Override
		@SneakyThrows
		public void serializeUntypedG5Value(Object value, JsonGenerator generator)
		{
			// A type reference is written as its default full name, for example "app::Point". A
			// value that is not an IG5Type fails the cast.
			generator.writeString(((IG5Type)value).getQNames().getFullNameInDefault());
		}
	}

	private final class Deserialization implements IDeserializer.DeserializationServices
	{
		private final JsonParser parser;

		private final G5TypeProvider typeProvider;

		Deserialization(JsonParser parser, G5TypeProvider typeProvider)
		{
			this.parser = parser;
			this.typeProvider = typeProvider;
		}

		@Override
		@SneakyThrows
		public void assertCurrentTokenIs(JsonToken token)
		{
			if (parser.currentToken() != token)
			{
				throw new JsonParseException(parser,
					"Expected " + token + " but found " + parser.currentToken() + ' ' + parser.getText()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		@Override
		@SneakyThrows
		public void assertNextTokenIs(JsonToken token)
		{
			parser.nextToken();
			assertCurrentTokenIs(token);
		}

		@Override
		@SneakyThrows
		public void assertNextTokenIsField(String name)
		{
			// Advances exactly one token, so the named field must come directly after the previous
			// token.
			if (parser.nextToken() != JsonToken.FIELD_NAME || !name.equals(parser.currentName()))
			{
				throw new JsonParseException(parser,
					"Expected field " + name + " but found " + parser.currentToken() + ' ' + parser.getText()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		@Override
		public G5TypeProvider typeProvider()
		{
			return typeProvider;
		}

		@Override
		public IG5Type resolveG5Type(String fullName)
		{
			// The provider throws IllegalArgumentException for a name it does not hold.
			return typeProvider.getByFullName(fullName);
		}

		@Override
		@SneakyThrows
		public Object deserializeTypedValue(JsonParser parser, Set<SerializationTypeDomain> domains)
		{
			// Expects to start on START_OBJECT and ends on the matching END_OBJECT. That is the
			// same rule the supports keep: stop on the last token of your own value.
			assertCurrentTokenIs(JsonToken.START_OBJECT);
			assertNextTokenIsField(TYPE_KEY);
			assertNextTokenIs(JsonToken.VALUE_STRING);
			Registration registration = forId(parser.getText(), domains);
			assertNextTokenIsField(VALUE_KEY);
			// Moves onto the value's first token. The support must leave the parser on that
			// value's last token, because the next step advances once and expects END_OBJECT. The
			// dummy support reads nothing and stays on the single null token.
			parser.nextToken();
			Object value = registration.support.deserialize(parser, this);
			assertNextTokenIs(JsonToken.END_OBJECT);
			return value;
		}

		@Override
		@SneakyThrows
		public <T> T deserializeUntypedG5Value(Class<T> type, JsonParser parser)
		{
			// type.cast throws ClassCastException if the resolved type is not of the requested
			// class.
			return type.cast(resolveG5Type(parser.getText()));
		}

		@Override
		@SneakyThrows
		public Object deserializeUntypedG5Value(IG5Type type, JsonParser parser)
		{
			// Untyped values are types, written as their full names
			return resolveG5Type(parser.getText());
		}
	}

	/**
	 * Collects the registrations of a {@link G5Module}.
	 */
	public static final class Builder
	{
		private final List<Registration> registrations = new ArrayList<>();

		private final Map<Class<?>, ISerializationSupport<?>> javaTypeSupports = new HashMap<>();

		private Builder()
		{
			super();
		}

		/**
		 * Registers a type of one value: it is written with no data and read back as that instance.
		 */
		public Builder registerDummyType(SystemSerializationType type, Class<?> javaType, Object instance)
		{
			// Writes JSON null and reads back the very instance given here, so identity survives
			// the round trip. The reader does not move the parser, which fits the one-token null
			// value.
			return registerSupportForType(type, javaType, new ISerializationSupport<Object>()
			{
				@Override
				public void serialize(Object value, JsonGenerator generator,
					ISerializer.SerializationServices services) throws IOException
				{
					generator.writeNull();
				}

				@Override
				public Object deserialize(JsonParser parser, IDeserializer.DeserializationServices services)
				{
					return instance;
				}
			});
		}

		/**
		 * Registers the support of the values of exactly that Java class.
		 */
		public Builder registerSupportForType(SystemSerializationType type, Class<?> javaType,
			ISerializationSupport<?> support)
		{
			// false means only values of exactly this class match in forValue.
			registrations.add(new Registration(type, javaType, false, support));
			return this;
		}

		/**
		 * Registers the support of the values of that Java class and its subclasses.
		 */
		public Builder registerSupportForBaseType(SystemSerializationType type, Class<?> javaType,
			ISerializationSupport<?> support)
		{
			registrations.add(new Registration(type, javaType, true, support));
			return this;
		}

		/**
		 * Registers the support of the values handed in by their Java class, written with no type id.
		 */
		public Builder registerSupportForJavaType(Class<?> javaType, ISerializationSupport<?> support)
		{
			// A second registration for the same class replaces the first.
			javaTypeSupports.put(javaType, support);
			return this;
		}

		public G5Module build()
		{
			// Copies the collections, so builder calls after build do not change the built module.
			return new G5Module(ImmutableList.copyOf(registrations), ImmutableMap.copyOf(javaTypeSupports));
		}
	}
}
