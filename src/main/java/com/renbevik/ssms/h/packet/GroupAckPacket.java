/*
 * Builds the outgoing acknowledgement for a group message. It serializes command, id, type, to and
 * a fixed client value like the one-to-one ack, and also adds from (fromName) and the original
 * sender, which is kept in detail. The JSON string is cached after the first build.
 */
package com.renbevik.ssms.h.packet;

import org.json.JSONException;
import org.json.JSONObject;

import com.renbevik.ssms.imcp.CommandIdentity;

public class GroupAckPacket extends MessagePacket {

  public GroupAckPacket(Object id, String to, String fromName, String sender) {
    this.id = id;
    this.to = to;
    this.fromName = fromName;
    this.detail = sender;
    kind = MessageKind.GROUP_ACK;
  }

  @Override
  public void setRequestId(String requestId) {

  }

  @Override
  public com.renbevik.ssms.imcp.TransactionIdentity getJid() {
    return null;
  }

  @Override
  public CommandIdentity getStanzaType() {
    return new CommandIdentity("message");
  }

  @Override
  public String serialize() throws PacketException {
    // All six fields must be non-null, including fromName and detail. Because this check precedes
    // the cache, a field set to null later still makes a cached packet throw.
    if (command == null || id == null || kind == null || to == null ||
        fromName == null || detail == null) {
      throw new PacketException(command + " null value.");
    }

    if (cachedJson != null)
      return cachedJson;

    JSONObject json = new JSONObject();
    try {
      json.put("command", command);
      json.put("id", id);
      json.put("type", ProtocolConstants.MESSAGE_TYPES[kind.ordinal()]);
      json.put("to", to);
      json.put("from", fromName);
      json.put("sender", detail);
      json.put("client", "android");
    } catch (JSONException e) {
      e.printStackTrace();
      throw new PacketException(command + " json exception");
    }

    // Later calls return this string as is, even if non-null fields have changed since.
    cachedJson = json.toString();

    logger.debug("send packet:" + cachedJson);

    return cachedJson;
  }

}
