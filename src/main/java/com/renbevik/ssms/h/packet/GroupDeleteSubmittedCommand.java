/*
 * Holds a GROUP_DELETE_SUBMITTED packet whose serialize returns cachedJson unchanged rather than
 * building JSON.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

public class GroupDeleteSubmittedCommand extends MessagePacket {

    /**
     * Parameters are stored crosswise: the one named to becomes fromName and the one named from
     * becomes to.
     */
    public GroupDeleteSubmittedCommand(String to, String from, Object id) {
        super();

        this.kind = MessageKind.GROUP_DELETE_SUBMITTED;
        this.fromName = to;
        this.to = from;
        this.sender = id;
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
