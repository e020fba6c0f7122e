/*
 * Converts a QNames to and from a JSON object with a "namespace" field and a "name" field, each
 * holding a nested term value. The namespace is delegated to NamespaceTermSerializer and the name
 * to TermSupport, so each nested format is defined by those classes. This class only frames the
 * two values and fixes their order. Reading starts on the START_OBJECT and ends on the END_OBJECT.
 */
package com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary;

import com.e1c.g5rt.serialization.IDeserializer;
import com.e1c.g5rt.serialization.ISerializationSupport;
import com.e1c.g5rt.serialization.ISerializer;
import com.e1c.g5rt.types.utils.NamespaceTerm;
import com.e1c.g5rt.types.utils.QNames;
import com.e1c.g5rt.utils.common.Term;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class QNamesSupport implements ISerializationSupport<QNames> {

  public static final QNamesSupport INSTANCE = new QNamesSupport();

  private static final String NAMESPACE_KEY = "namespace";

  private static final String NAME_KEY = "name";

  public void writeQNames(QNames qnames, JsonGenerator gen,
      ISerializer.SerializationServices services) throws IOException {
    gen.writeStartObject();
    gen.writeFieldName(NAMESPACE_KEY);
    NamespaceTermSerializer.INSTANCE.writeTerm(qnames.getNamespace(), gen, services);
    gen.writeFieldName(NAME_KEY);
    TermSupport.INSTANCE.writeTerm(qnames.getName(), gen, services);
    gen.writeEndObject();
  }

  public QNames readQNames(JsonParser p, IDeserializer.DeserializationServices services)
      throws IOException {
    services.assertCurrentTokenIs(JsonToken.START_OBJECT);
    services.assertNextTokenIsField(NAMESPACE_KEY);
    // Moves onto the first token of the namespace value, where the delegate reader starts. The
    // delegate must finish on the value's last token, or the next field assertion will not match.
    p.nextToken();
    NamespaceTerm namespaceTerm = NamespaceTermSerializer.INSTANCE.readTerm(p, services);
    services.assertNextTokenIsField(NAME_KEY);
    p.nextToken();
    // TermSupport.readTerm asserts that the current token is START_OBJECT and returns on the
    // matching END_OBJECT, so the preceding nextToken is required.
    Term qnameTerm = TermSupport.INSTANCE.readTerm(p, services);
    services.assertNextTokenIs(JsonToken.END_OBJECT);
    return QNames.create(namespaceTerm, qnameTerm);
  }

  @Override
  public void serialize(Object value, JsonGenerator gen,
      ISerializer.SerializationServices services) throws IOException {
    // The cast throws ClassCastException for any value that is not a QNames.
    writeQNames((QNames) value, gen, services);
  }

  @Override
  public Object deserialize(JsonParser p, IDeserializer.DeserializationServices services)
      throws IOException {
    return readQNames(p, services);
  }

}
