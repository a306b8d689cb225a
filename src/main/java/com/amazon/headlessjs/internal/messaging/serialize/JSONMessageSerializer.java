/*
 * Converts a Message with a JSONObject payload to and from a JSON string with four keys:
 * originalMessageId, messageType, underlyingMessage and destination. The class holds no state, so
 * the shared INSTANCE serves both directions.
 */
package com.amazon.headlessjs.internal.messaging.serialize;

import com.amazon.headlessjs.internal.messaging.Message;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSONMessageSerializer
    implements Serializer<String, Message<JSONObject>> {
  public static final JSONMessageSerializer INSTANCE =
      new JSONMessageSerializer();

  @Override
  public Message<JSONObject> deserialize(String str) {
    // Null input is rejected first. Text that is not a JSON object, or that lacks one of the four
    // keys or cannot read it as the needed type, fails as an IllegalArgumentException wrapping the
    // JSONException.
    if (str == null) throw new NullPointerException();
    try {
      JSONObject json = new JSONObject(str);
      return new Message<JSONObject>(json.getInt("originalMessageId"),
          json.getString("messageType"),
          json.getJSONObject("underlyingMessage"),
          json.getInt("destination"));
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }

  @Override
  public String serialize(Message<JSONObject> message) {

    if (message == null) throw new NullPointerException();
    try {
      return new JSONObject()
          .put("originalMessageId", message.mOriginalMessageId)
          .put("messageType", message.mMessageType)
          .put("underlyingMessage", message.mUnderlyingMessage)
          .put("destination", message.mDestination)
          .toString();
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }
}
