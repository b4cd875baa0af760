/*
 * Holds an inbound received notice from PacketParser, storing the timestamp in title. serialize
 * only returns cachedJson, which this class never sets.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;

public class ReceivedPacket extends MessagePacket {

  public ReceivedPacket(Object id, MessageKind kind, String from, String to, String timestamp) {
    this.id = id;
    this.kind = kind;
    this.fromName = from;
    this.to = to;
    this.title = timestamp;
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
  public String serialize() {
    return cachedJson;
  }

}
