/*
 * Holds an incoming chat message of any chat kind, as PacketParser builds it. The fields are
 * filled only by the constructors, and serialize hands back cachedJson, which this class never
 * builds.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;

public class ChatPacket extends MessagePacket {

  /**
   * The server timestamp is stored in title and the burn time in time. contentType is passed
   * through parseContentType before it is stored.
   */
  public ChatPacket(Object id, MessageKind kind, String from, String to, String contentType, String body, String timestamp, int securityType, int burnTime) {
    this.id = id;
    this.kind = kind;
    this.fromName = from;
    this.to = to;
    this.contentType = parseContentType(contentType);
    this.body = body;
    this.title = timestamp;
    this.security = securityType;
    this.time = burnTime;
  }

  /**
   * Same as the constructor above, plus a sender name kept in detail. The parser uses this form
   * for group_chat, c_chat, s_chat and other_device_group_chat.
   */
  public ChatPacket(Object id, MessageKind kind, String from, String to, String contentType, String body, String timestamp, String senderName,int securityType,int burnTime) {
    this.id = id;
    this.kind = kind;
    this.fromName = from;
    this.to = to;
    this.contentType = parseContentType(contentType);
    this.body = body;
    this.title = timestamp;
    this.detail = senderName;
    this.security = securityType;
    this.time = burnTime;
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
