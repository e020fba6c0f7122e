/*
 * Converts a Term to and from a JSON object with two string fields, "nameRu" then "nameEn", which
 * are read back in that same order. Other classes in this package, such as QNamesSupport, call
 * writeTerm and readTerm directly for nested name values.
 */
package com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary;

import com.e1c.g5rt.serialization.IDeserializer;
import com.e1c.g5rt.serialization.ISerializationSupport;
import com.e1c.g5rt.serialization.ISerializer;
import com.e1c.g5rt.utils.common.Term;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TermSupport implements ISerializationSupport<Term> {

  public static final TermSupport INSTANCE = new TermSupport();

  private static final String NAME_RU_KEY = "nameRu";

  private static final String NAME_EN_KEY = "nameEn";

  public void writeTerm(Term term, JsonGenerator gen,
      ISerializer.SerializationServices services) throws IOException {
    gen.writeStartObject();
    gen.writeFieldName(NAME_RU_KEY);
    // ru() is written before en(), and the reader depends on this order.
    gen.writeString(term.ru());
    gen.writeFieldName(NAME_EN_KEY);
    gen.writeString(term.en());
    gen.writeEndObject();
  }

  public Term readTerm(JsonParser p, IDeserializer.DeserializationServices services)
      throws IOException {
    services.assertCurrentTokenIs(JsonToken.START_OBJECT);
    services.assertNextTokenIsField(NAME_RU_KEY);
    // assertNextTokenIs consumes the next token, so getText then returns that string. Each name
    // must be a string token, not null or a number.
    services.assertNextTokenIs(JsonToken.VALUE_STRING);
    String nameRu = p.getText();
    services.assertNextTokenIsField(NAME_EN_KEY);
    services.assertNextTokenIs(JsonToken.VALUE_STRING);
    String nameEn = p.getText();
    services.assertNextTokenIs(JsonToken.END_OBJECT);
    // Term.term takes the English name first, so the values are passed in the reverse of their
    // JSON order. For {"nameRu":"a","nameEn":"b"}, the call is Term.term("b", "a").
    return Term.term(nameEn, nameRu);
  }

  @Override
  public void serialize(Object value, JsonGenerator gen,
      ISerializer.SerializationServices services) throws IOException {
    writeTerm((Term) value, gen, services);
  }

  @Override
  public Object deserialize(JsonParser p, IDeserializer.DeserializationServices services)
      throws IOException {
    return readTerm(p, services);
  }

}
