package com.e1c.g5rt.serialization;

import com.fasterxml.jackson.core.JsonGenerator;

import java.util.Set;

/**
 * Writing side of the serialization.
 */
public interface ISerializer
{
	/**
	 * What a serialization support may ask of the serializer.
	 */
	interface SerializationServices
	{
		/**
		 * Writes the value with its type id, found in the given domains by the value's class.
		 */
		void serializeTypedValue(Object value, JsonGenerator generator, Set<SerializationTypeDomain> domains);

		/**
		 * Writes a platform value ({@link G5TypesSerializationSupportProvider#TYPE_DOMAIN}) with its type id.
		 */
		void serializeTypedG5Value(Object value, JsonGenerator generator);

		/**
		 * Writes a type as its full name.
		 */
		void serializeUntypedG5Value(Object value, JsonGenerator generator);
	}
}
