/*
 * Converts an ExceptionTable to and from a JSON object with "endAddr", "finAddr" and a "catches"
 * array, where each catch is an object with "handlerAddr" and an integer "types" array.
 * writeExceptionTable emits the outer object and calls writeCatch once per entry.
 * readExceptionTable reads the same tokens back in the same order and calls readCatch for each
 * entry. Because every key is asserted in sequence, the keys must appear exactly in the written
 * order. Each reader expects the parser to be on its object's START_OBJECT and leaves it on the
 * matching END_OBJECT.
 */
package com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary;

import com.e1c.g5rt.serialization.IDeserializer;
import com.e1c.g5rt.serialization.ISerializationSupport;
import com.e1c.g5rt.serialization.ISerializer;
import com.e1c.g5rt.xbsl.engine.image.ExceptionTable;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import java8.util.stream.StreamSupport;

public final class ExceptionTableSupport implements ISerializationSupport<ExceptionTable> {

  private static final String HANDLER_ADDR_KEY = "handlerAddr";

  private static final String TYPES_KEY = "types";

  private static final String END_ADDR_KEY = "endAddr";

  private static final String FIN_ADDR_KEY = "finAddr";

  private static final String CATCHES_KEY = "catches";

  /**
   * The class keeps only constant key strings and no per-call state, so one shared object serves
   * every call.
   */
  public static final ExceptionTableSupport INSTANCE = new ExceptionTableSupport();

  public void writeExceptionTable(ExceptionTable table, JsonGenerator gen,
      ISerializer.SerializationServices services) throws IOException {
    gen.writeStartObject();
    // A table with endAddr 40, finAddr 35 and one catch at handler 20 for types 3 and 7 is written
    // as {"endAddr":40,"finAddr":35,"catches":[{"handlerAddr":20,"types":[3,7]}]}. A table with no
    // catches gives "catches":[].
    gen.writeNumberField(END_ADDR_KEY, table.getEndAddr());
    gen.writeNumberField(FIN_ADDR_KEY, table.getFinAddr());
    gen.writeArrayFieldStart(CATCHES_KEY);
    for (int i = 0; i < table.getCatchCount(); i++) {
      writeCatch(gen, table.getCatch(i));
    }
    gen.writeEndArray();
    gen.writeEndObject();
  }

  private static void writeCatch(JsonGenerator gen, ExceptionTable.CatchEntry entry)
      throws IOException {
    gen.writeStartObject();
    gen.writeNumberField(HANDLER_ADDR_KEY, entry.getHandlerAddr());
    gen.writeArrayFieldStart(TYPES_KEY);
    for (int i = 0; i < entry.getTypeCount(); i++) {
      gen.writeNumber(entry.getType(i));
    }
    gen.writeEndArray();
    gen.writeEndObject();
  }

  private static ExceptionTable.CatchEntry readCatch(JsonParser p,
                                                     IDeserializer.DeserializationServices services)
      throws IOException {
    // The parser must already be on the entry's START_OBJECT; the loop in readExceptionTable
    // advances onto it before calling.
    services.assertCurrentTokenIs(JsonToken.START_OBJECT);
    services.assertNextTokenIsField(HANDLER_ADDR_KEY);
    // Steps from the field name onto its value; getIntValue throws if that value is not a number
    // that fits an int.
    p.nextToken();
    int handlerAddr = p.getIntValue();
    List<Integer> type = new ArrayList<>();
    services.assertNextTokenIsField(TYPES_KEY);
    services.assertNextTokenIs(JsonToken.START_ARRAY);
    JsonToken token = p.nextToken();
    while (token != JsonToken.END_ARRAY) {
      // getValueAsInt coerces instead of throwing, so an element that cannot be converted reads as
      // 0.
      type.add(p.getValueAsInt());
      token = p.nextToken();
    }
    // Leaves the parser on the entry's END_OBJECT, which the caller's next nextToken steps past.
    services.assertNextTokenIs(JsonToken.END_OBJECT);
    // The boxed list becomes an int[] through the java8.util stream backport; the constructor
    // takes the types before handlerAddr.
    return new ExceptionTable.CatchEntry(
        StreamSupport.stream(type).mapToInt(Integer::intValue).toArray(), handlerAddr);
  }

  public ExceptionTable readExceptionTable(JsonParser p,
      IDeserializer.DeserializationServices services) throws IOException {
    services.assertCurrentTokenIs(JsonToken.START_OBJECT);
    services.assertNextTokenIsField(END_ADDR_KEY);
    p.nextToken();
    int endAddr = p.getIntValue();
    services.assertNextTokenIsField(FIN_ADDR_KEY);
    p.nextToken();
    int finAddr = p.getIntValue();
    List<ExceptionTable.CatchEntry> catches = new ArrayList<>();
    services.assertNextTokenIsField(CATCHES_KEY);
    services.assertNextTokenIs(JsonToken.START_ARRAY);
    // Each pass advances onto either the next entry's START_OBJECT or the closing END_ARRAY. An
    // empty array ends the loop at once and yields zero entries.
    JsonToken token = p.nextToken();
    while (token != JsonToken.END_ARRAY) {
      catches.add(readCatch(p, services));
      token = p.nextToken();
    }
    services.assertNextTokenIs(JsonToken.END_OBJECT);
    // finAddr is passed first and endAddr second, the reverse of their order in the JSON.
    return new ExceptionTable(finAddr, endAddr, catches.toArray(new ExceptionTable.CatchEntry[0]));
  }

  @Override
  public void serialize(Object value, JsonGenerator gen,
      ISerializer.SerializationServices services) throws IOException {
    // The cast throws ClassCastException for any value that is not an ExceptionTable.
    writeExceptionTable((ExceptionTable) value, gen, services);
  }

  @Override
  public Object deserialize(JsonParser p, IDeserializer.DeserializationServices services)
      throws IOException {
    return readExceptionTable(p, services);
  }

}
