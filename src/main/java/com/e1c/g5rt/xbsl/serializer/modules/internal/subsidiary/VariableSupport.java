/*
 * Converts a VariableImage to and from a JSON object with a "name" string, integer "modifiers",
 * integer "initConstPos" and a "types" array, in that fixed order. Each type is written and read
 * through the services' untyped G5 value methods, so the services decide the element format, not
 * this class. The reader starts on the START_OBJECT, leaves the parser on the END_OBJECT, and
 * builds a new VariableImage from the values read.
 */
package com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary;

import com.e1c.g5rt.serialization.IDeserializer;
import com.e1c.g5rt.serialization.ISerializationSupport;
import com.e1c.g5rt.serialization.ISerializer;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.utils.QNames;
import com.e1c.g5rt.xbsl.engine.image.VariableImage;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class VariableSupport implements ISerializationSupport<VariableImage> {

  private static final String NAME_KEY = "name";

  private static final String MODIFIERS_KEY = "modifiers";

  private static final String INIT_CONST_POS_KEY = "initConstPos";

  private static final String TYPES_KEY = "types";

  public static final VariableSupport INSTANCE = new VariableSupport();

  public void writeVariable(VariableImage variable, JsonGenerator gen,
      ISerializer.SerializationServices services) throws IOException {
    gen.writeStartObject();
    gen.writeFieldName(NAME_KEY);
    // Only the English name string is stored. On read, QNames.inStd turns it back into a QNames,
    // so no other part of the original QNames passes through the JSON.
    gen.writeString(variable.getName().enName());
    gen.writeFieldName(MODIFIERS_KEY);
    gen.writeNumber(variable.getModifiers());
    gen.writeFieldName(INIT_CONST_POS_KEY);
    gen.writeNumber(variable.getInitConstPos());
    gen.writeArrayFieldStart(TYPES_KEY);
    // Types are written in iteration order, and the reader appends them in that same order.
    for (IG5Type type : variable.getTypes()) {
      services.serializeUntypedG5Value(type, gen);
    }
    gen.writeEndArray();
    gen.writeEndObject();
  }

  public VariableImage readVariable(JsonParser p, IDeserializer.DeserializationServices services)
      throws IOException {
    services.assertCurrentTokenIs(JsonToken.START_OBJECT);
    services.assertNextTokenIsField(NAME_KEY);
    services.assertNextTokenIs(JsonToken.VALUE_STRING);
    String qname = p.getText();
    services.assertNextTokenIsField(MODIFIERS_KEY);
    // Steps onto the number; getIntValue throws if it is not a number within int range.
    p.nextToken();
    int modifiers = p.getIntValue();
    services.assertNextTokenIsField(INIT_CONST_POS_KEY);
    p.nextToken();
    int initConstPos = p.getIntValue();
    List<IG5Type> types = new ArrayList<>();
    services.assertNextTokenIsField(TYPES_KEY);
    services.assertNextTokenIs(JsonToken.START_ARRAY);
    JsonToken token = p.nextToken();
    // nextToken puts the parser on each element's first token for deserializeUntypedG5Value. That
    // call must finish on the element's last token, so the next step lands on the following
    // element or on END_ARRAY.
    while (token != JsonToken.END_ARRAY) {
      types.add(services.deserializeUntypedG5Value(IG5Type.class, p));
      token = p.nextToken();
    }
    services.assertNextTokenIs(JsonToken.END_OBJECT);
    // The constructor takes the types before modifiers and initConstPos, which differs from the
    // JSON order.
    return new VariableImage(QNames.inStd(qname), types, modifiers, initConstPos);
  }

  @Override
  public void serialize(Object value, JsonGenerator gen,
      ISerializer.SerializationServices services) throws IOException {
    writeVariable((VariableImage) value, gen, services);
  }

  @Override
  public Object deserialize(JsonParser p, IDeserializer.DeserializationServices services)
      throws IOException {
    return readVariable(p, services);
  }

}
