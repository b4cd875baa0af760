/*
 * Carries a server error reply to a sent message: a reason, a redirect, the timestamp (kept in
 * title) and a list of affected recipients. PacketParser picks the single-recipient constructor
 * when from is a string and the array constructor when from is a JSON array. getRecipients and
 * getUsers return the same list object.
 */
package com.renbevik.ssms.h.packet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import com.renbevik.ssms.imcp.CommandIdentity;

public class ErrorReplyPacket extends MessagePacket {

  private String reason;
  private String redirect;
  private ArrayList recipients = new ArrayList();

  public ErrorReplyPacket(Object id, MessageKind kind, String recipient, String to, String reason, String redirect, String title) {
    this.id = id;
    this.kind = kind;
    this.to = to;
    this.reason = reason;
    this.redirect = redirect;
    this.title = title;
    recipients.add(recipient);
  }

  /**
   * Each array element is read with getString. An element it rejects is printed and skipped, so
   * the list can be shorter than the array; for example, three entries with one bad one give two
   * recipients.
   */
  public ErrorReplyPacket(Object id, MessageKind kind, JSONArray recipients, String to, String reason, String redirect, String title) {
    this.id = id;
    this.kind = kind;
    this.to = to;
    this.reason = reason;
    this.redirect = redirect;
    this.title = title;

    for (int i = 0; i < recipients.length(); i++) {
      try {
        this.recipients.add(recipients.getString(i));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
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

  public String getReason() {
    return reason;
  }

  public ArrayList getRecipients() {
    return recipients;
  }

  public ArrayList getUsers() {
    return recipients;
  }

}
