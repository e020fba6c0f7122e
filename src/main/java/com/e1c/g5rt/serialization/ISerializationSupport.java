package com.e1c.g5rt.serialization;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

/**
 * Writes values of one kind to JSON and reads them back.
 *
 * @param <T> the kind of values
 */
public interface ISerializationSupport<T>
{
	/**
	 * Writes the value.
	 */
	void serialize(Object value, JsonGenerator generator, ISerializer.SerializationServices services)
		throws IOException;

	/**
	 * Reads a value whose first token is the parser's current one; leaves the parser on its last token.
	 */
	Object deserialize(JsonParser parser, IDeserializer.DeserializationServices services) throws IOException;
}
