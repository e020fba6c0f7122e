/*
 * Converts a PositionTable to and from a JSON object with an "addrs" integer array, a "pos"
 * integer array and a binary "checksum", always in that order. Writing emits both arrays element
 * by element and the checksum through Jackson's binary encoding. Reading rebuilds both arrays as
 * ImmutableIntArray values and passes them, with the checksum, to PositionTable.create. The reader
 * expects the parser on the START_OBJECT and leaves it on the END_OBJECT.
 */
package com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary;

import com.e1c.g5rt.serialization.IDeserializer;
import com.e1c.g5rt.serialization.ISerializationSupport;
import com.e1c.g5rt.serialization.ISerializer;
import com.e1c.g5rt.xbsl.api.PositionTable;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.common.primitives.ImmutableIntArray;

import java.io.IOException;

public final class PositionTableSupport implements ISerializationSupport<PositionTable> {

  private static final String POSITIONS_KEY = "pos";
  private static final String ADDRS_KEY = "addrs";
  private static final String CHECKSUM_KEY = "checksum";

  public static final PositionTableSupport INSTANCE = new PositionTableSupport();

  public void writePositionTable(PositionTable table, JsonGenerator gen,
      ISerializer.SerializationServices services) throws IOException {
    gen.writeStartObject();
    gen.writeArrayFieldStart(ADDRS_KEY);
    for (int addr : table.getAddrs()) {
      gen.writeNumber(addr);
    }
    gen.writeEndArray();
    // Positions come after addrs, and the reader asserts the keys in exactly this order.
    gen.writeArrayFieldStart(POSITIONS_KEY);
    for (int position : table.getPositions()) {
      gen.writeNumber(position);
    }
    gen.writeEndArray();
    // In text JSON, Jackson writes the bytes as a Base64 string, and getBinaryValue decodes that
    // string on read.
    gen.writeBinaryField(CHECKSUM_KEY, table.getChecksum());
    gen.writeEndObject();
  }

  public PositionTable readPositionTable(JsonParser p,
      IDeserializer.DeserializationServices services) throws IOException {
    services.assertCurrentTokenIs(JsonToken.START_OBJECT);
    ImmutableIntArray.Builder addrsBuilder = ImmutableIntArray.builder();
    services.assertNextTokenIsField(ADDRS_KEY);
    services.assertNextTokenIs(JsonToken.START_ARRAY);
    JsonToken token = p.nextToken();
    // Each assertNext call consumes one token, so this loop starts after START_ARRAY and reads
    // elements until END_ARRAY. An empty array gives an empty ImmutableIntArray.
    while (token != JsonToken.END_ARRAY) {
      addrsBuilder.add(p.getValueAsInt());
      token = p.nextToken();
    }
    ImmutableIntArray addrs = addrsBuilder.build();
    // The addrs count only presizes the builder and is never checked against the number of
    // positions read. For addrs [0,5,9], the builder starts with room for 3.
    ImmutableIntArray.Builder posBuilder = ImmutableIntArray.builder(addrs.length());
    services.assertNextTokenIsField(POSITIONS_KEY);
    services.assertNextTokenIs(JsonToken.START_ARRAY);
    token = p.nextToken();
    while (token != JsonToken.END_ARRAY) {
      posBuilder.add(p.getValueAsInt());
      token = p.nextToken();
    }
    services.assertNextTokenIsField(CHECKSUM_KEY);
    // Steps from the field name onto the checksum value.
    p.nextToken();
    byte[] checksum = p.getBinaryValue();
    services.assertNextTokenIs(JsonToken.END_OBJECT);
    return PositionTable.create(checksum, addrs, posBuilder.build());
  }

  @Override
  public void serialize(Object value, JsonGenerator gen,
      ISerializer.SerializationServices services) throws IOException {
    writePositionTable((PositionTable) value, gen, services);
  }

  @Override
  public Object deserialize(JsonParser p, IDeserializer.DeserializationServices services)
      throws IOException {
    return readPositionTable(p, services);
  }

}
