/*
 * Holds a group-delete message of kind GROUP_DELETE, storing sender, recipient, content, id and a
 * group nickname in the inherited fields. serialize builds no JSON and returns cachedJson as it
 * stands, and setRequestId ignores its argument.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

public class GroupDeleteMessage extends MessagePacket {

    public GroupDeleteMessage(String from, String to, String cont, Object id, String g_nick) {
        super();

        this.kind = MessageKind.GROUP_DELETE;
        this.fromName = from;
        this.to = to;
        this.detail = cont;
        this.sender = id;
        this.title = g_nick;
    }

    @Override
    public TransactionIdentity getJid() {
        return null;
    }

    @Override
    public CommandIdentity getStanzaType() {
        return new CommandIdentity("message");
    }

    @Override
    public String serialize() {
        return this.cachedJson;
    }

    @Override
    public void setRequestId(String id) {
    }

}
