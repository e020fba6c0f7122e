package com.e1c.g5rt.serialization;

import com.e1c.g5rt.types.G5TypeProvider;
import com.e1c.g5rt.types.IG5Type;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.util.Set;

/**
 * Reading side of the serialization.
 */
public interface IDeserializer
{
	/**
	 * What a serialization support may ask of the deserializer, bound to the parser it reads.
	 */
	interface DeserializationServices
	{
		/**
		 * Fails unless the current token is the given one.
		 */
		void assertCurrentTokenIs(JsonToken token);

		/**
		 * Moves to the next token and fails unless it is the given one.
		 */
		void assertNextTokenIs(JsonToken token);

		/**
		 * Moves to the next token and fails unless it is the field of the given name.
		 */
		void assertNextTokenIsField(String name);

		/**
		 * @return the types the values are read with
		 */
		G5TypeProvider typeProvider();

		/**
		 * @return the type of the given full name
		 */
		IG5Type resolveG5Type(String fullName);

		/**
		 * Reads a value written with its type id, looked up in the given domains.
		 */
		Object deserializeTypedValue(JsonParser parser, Set<SerializationTypeDomain> domains);

		/**
		 * Reads a type written as its full name.
		 */
		<T> T deserializeUntypedG5Value(Class<T> type, JsonParser parser);

		/**
		 * Reads a value of the given type (a {@code Type}: a type written as its full name).
		 */
		Object deserializeUntypedG5Value(IG5Type type, JsonParser parser);
	}
}
