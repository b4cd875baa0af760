/*
 * Builds a GROUP_DELETE_RECEIVED packet and serializes it to JSON, caching the text in cachedJson.
 * The constructor maps its arguments onto inherited fields. serialize checks the required fields,
 * writes them under JSON keys with a fixed client value, and logs the body through the Android log
 * on the first build. Later calls still run the null check but then return the cached string.
 */
package com.renbevik.ssms.h.packet;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.TransactionIdentity;

public class GroupDeleteReceivedCommand extends MessagePacket {

    /**
     * Arguments land in differently named fields: id goes to sender, g_nick to to, mobile to
     * fromName and nick to detail.
     */
    public GroupDeleteReceivedCommand(Object id, String g_nick, String mobile, String nick) {
        super();

        this.sender = id;
        this.to = g_nick;
        this.fromName = mobile;
        this.kind = MessageKind.GROUP_DELETE_RECEIVED;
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
                jso.put("type", ProtocolConstants.MESSAGE_TYPES[kind.ordinal()]);
                jso.put("to", to);
                jso.put("from", fromName);
                // The JSON key named sender carries detail, which holds the nick; the id goes
                // under the key id.
                jso.put("sender", detail);
                jso.put("client", "android");
            }
            catch (JSONException e) {
                e.printStackTrace();
                throw new PacketException(command + " json exception");
            }

            this.cachedJson = jso.toString();

            Log.d("devtag", "commandBody:" + this.cachedJson);
            commandBody = this.cachedJson;
        }

        return commandBody;
    }

    @Override
    public void setRequestId(String id) {
    }

}
