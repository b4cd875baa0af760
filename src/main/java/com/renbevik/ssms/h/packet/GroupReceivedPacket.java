/*
 * Holds an inbound group_received notice from PacketParser, with the timestamp in title and the
 * sender in detail. serialize only returns cachedJson, which this class never builds.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;

public class GroupReceivedPacket extends MessagePacket {

  public GroupReceivedPacket(Object id, MessageKind kind, String from, String to, String timestamp, String detail) {
    this.id = id;
    this.kind = kind;
    this.fromName = from;
    this.to = to;
    this.title = timestamp;
    this.detail = detail;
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
