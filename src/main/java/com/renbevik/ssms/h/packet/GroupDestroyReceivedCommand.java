/*
 * Builds a GROUP_DESTROY_RECEIVED packet with the same layout as the delete-received packet: the
 * id, group nick, mobile and nick are stored in inherited fields, and serialize writes them as
 * JSON. The first successful serialize stores the text in cachedJson and logs it through the
 * inherited logger. Later calls still run the null check and then return the stored text.
 */
package com.renbevik.ssms.h.packet;

import org.json.JSONException;
import org.json.JSONObject;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

public class GroupDestroyReceivedCommand extends MessagePacket {

    /**
     * Here id becomes sender, g_nick becomes to, mobile becomes fromName and nick becomes detail.
     */
    public GroupDestroyReceivedCommand(Object id, String g_nick, String mobile, String nick) {
        super();

        this.sender = id;
        this.to = g_nick;
        this.fromName = mobile;
        this.kind = MessageKind.GROUP_DESTROY_RECEIVED;
        this.detail = nick;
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
                // The type value is taken by the kind's ordinal, which ties the order of
                // MESSAGE_TYPES to the order of MessageKind.
                jso.put("type", ProtocolConstants.MESSAGE_TYPES[kind.ordinal()]);
                jso.put("to", to);
                jso.put("from", fromName);
                jso.put("sender", detail);
                jso.put("client", "android");
            }
            catch (JSONException e) {
                e.printStackTrace();
                throw new PacketException(command + " json exception");
            }

            this.cachedJson = jso.toString();

            logger.debug("commandBody group message destroy:" + this.cachedJson);
            commandBody = this.cachedJson;
        }

        return commandBody;
    }

    @Override
    public void setRequestId(String id) {
    }

}
