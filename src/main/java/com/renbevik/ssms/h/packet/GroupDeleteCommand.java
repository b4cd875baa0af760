/*
 * Builds an outgoing group-delete packet of kind GROUP_DELETE from a sender name, a recipient and
 * an id, and turns it into JSON text on demand. serialize checks the required fields, writes them
 * with a fixed client value, and keeps the result in cachedJson so later calls return that same
 * text.
 */
package com.renbevik.ssms.h.packet;

import org.json.JSONException;
import org.json.JSONObject;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

public class GroupDeleteCommand extends MessagePacket {

    public GroupDeleteCommand(String fromName, String to, Object id) {
        super();

        this.kind = MessageKind.GROUP_DELETE;
        this.fromName = fromName;
        this.to = to;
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
    public String serialize() throws PacketException {
        // Only command, sender, kind and to are checked; this constructor does not set command, so
        // serialize succeeds only once command has been given a value.
        if (command == null || sender == null || kind == null || to == null) {
            throw new PacketException(command + " null value.");
        }

        String commandBody;
        if (this.cachedJson != null) {
            commandBody = this.cachedJson;
        }
        else {
            JSONObject jso = new JSONObject();
            try {
                jso.put("command", command);
                jso.put("id", sender);
                // The wire type is looked up by the enum's ordinal, so MESSAGE_TYPES must list its
                // entries in the same order as MessageKind.
                jso.put("type", ProtocolConstants.MESSAGE_TYPES[kind.ordinal()]);
                jso.put("from", fromName);
                jso.put("to", to);
                jso.put("client", "android");
            }
            catch (JSONException e) {
                e.printStackTrace();
                throw new PacketException(command + " json exception");
            }

            // A failing put throws before this line, so the cache stays empty and the next call
            // rebuilds; after a success, field changes no longer affect the output.
            this.cachedJson = jso.toString();
            commandBody = this.cachedJson;
        }

        return commandBody;
    }

    @Override
    public void setRequestId(String id) {
    }
}
