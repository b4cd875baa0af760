/*
 * Builds the outgoing acknowledgement for a received message. The constructor fixes the kind to
 * ACK. serialize checks the required fields, then writes command, id, type, to and a fixed client
 * value into a JSON string that is cached after the first successful build.
 */
package com.renbevik.ssms.h.packet;

import org.json.JSONException;
import org.json.JSONObject;

import com.renbevik.ssms.imcp.CommandIdentity;

public class AckPacket extends MessagePacket {

  public AckPacket(Object id, String to) {
    this.id = id;
    this.to = to;
    kind = MessageKind.ACK;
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

    // The null check runs before this cache test, so a cached packet still throws if a required
    // field is later set to null. Changes to non-null fields after the first build are not
    // reflected.
    if (cachedJson != null)
      return cachedJson;

    JSONObject json = new JSONObject();
    try {
      json.put("command", command);
      json.put("id", id);
      // The wire type is looked up by the enum ordinal, so MESSAGE_TYPES must list its entries in
      // the same order as MessageKind.
      json.put("type", ProtocolConstants.MESSAGE_TYPES[kind.ordinal()]);
      json.put("to", to);
      json.put("client", "android");
    } catch (JSONException e) {
      e.printStackTrace();
      throw new PacketException(command + " json exception");
    }

    cachedJson = json.toString();

    logger.debug("send packet:" + cachedJson);

    return cachedJson;
  }

}
