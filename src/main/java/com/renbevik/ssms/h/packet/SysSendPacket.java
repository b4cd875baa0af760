/*
 * Builds an outgoing system message to one recipient. The constructor assigns a fresh random UUID
 * as the id and the kind SYS. serialize writes command, id, type, to, body and a fixed client
 * value into JSON, caching the string after the first build.
 */
package com.renbevik.ssms.h.packet;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import com.renbevik.ssms.imcp.CommandIdentity;

public class SysSendPacket extends MessagePacket {

  public SysSendPacket(String to, String body){
    // A new UUID per instance gives two packets with the same text distinct ids.
    id = UUID.randomUUID().toString();
    this.to = to;
    this.body = body;
    kind = MessageKind.SYS;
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
    // body is not part of this check, so a null body still serializes; JSONObject.put with a null
    // value removes the key, so body is then left out.
    if (command == null || id == null || kind == null || to == null) {
      throw new PacketException(command + " null value.");
    }

    if(cachedJson != null)
      return cachedJson;

    JSONObject json = new JSONObject();
    try {
      json.put("command", command);
      json.put("id", id);
      json.put("type", ProtocolConstants.MESSAGE_TYPES[kind.ordinal()]);
      json.put("to", to);
      json.put("body", body);
      json.put("client", "android");
    } catch (JSONException e) {
      e.printStackTrace();
      throw new PacketException(command + " json exception");
    }

    cachedJson = json.toString();

    return cachedJson;
  }

}
