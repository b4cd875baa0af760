/*
 * Builds an outgoing message of a caller-chosen kind that carries only an id, a recipient and
 * optionally a sender. serialize requires command, id, kind and to, and writes the type from
 * MESSAGE_TYPES by the kind's ordinal. It caches the JSON string, so later calls return it without
 * rebuilding.
 */
package com.renbevik.ssms.h.packet;

import org.json.JSONException;
import org.json.JSONObject;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.utils.StringUtils;

public class SenderMessagePacket extends MessagePacket {

  private String sender2;

  public SenderMessagePacket(Object id, String to, MessageKind kind, String sender2) {
    this.id = id;
    this.to = to;
    this.kind = kind;

    this.sender2 = sender2;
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
    if (command == null || id == null || kind == null || to == null) {
      throw new PacketException(command + " null value.");
    }

    // The cache is checked after the null test, so a cached packet still throws if a required
    // field is later set to null. Unlike the ack packets, nothing is logged on a build.
    if (cachedJson != null)
      return cachedJson;

    JSONObject json = new JSONObject();
    try {
      json.put("command", command);
      json.put("id", id);
      // MESSAGE_TYPES must follow MessageKind's declaration order, since the ordinal is the index.
      json.put("type", ProtocolConstants.MESSAGE_TYPES[kind.ordinal()]);
      json.put("to", to);
      // "sender" is sent only when StringUtils.isEmpty reports sender2 as non-empty.
      if(!StringUtils.isEmpty(sender2))
        json.put("sender",sender2);
      json.put("client", "android");
    } catch (JSONException e) {
      e.printStackTrace();
      throw new PacketException(command + " json exception");
    }

    cachedJson = json.toString();

    return cachedJson;
  }

}
