/*
 * Implements each MessageProvider operation as a no-op that logs an info line: generateId returns
 * an empty string, adding or removing a listener returns false, and getLogger returns a new Logger
 * on every call.
 */
package com.renbevik.ssms.imcp;

import com.renbevik.ssms.h.packet.Packet;
import com.renbevik.ssms.utils.Logger;

/**
 * 消息收发的空实现类，提供者尚未创建时使用。
 *
 */
public class NullMessageProvider implements MessageProvider {

    @Override
    public String generateId() {
        Logger.info("IMCP-Provider hasn't been created");
        return "";
    }

    @Override
    public void send(Packet p) {
        Logger.info("IMCP-Provider hasn't been created");
    }

    @Override
    public boolean removeListener(ImcpIdentity transaction) {
        Logger.info("IMCP-Provider hasn't been created");
        return false;
    }

    @Override
    public Logger getLogger() {
        Logger.info("IMCP-Provider hasn't been created");
        return new Logger("IMCP-Provider hasn't been created", false);
    }

    @Override
    public boolean addListener(ImcpIdentity listenerData, PacketListener h) {
        Logger.info("IMCP-Provider hasn't been created");
        return false;
    }

    @Override
    public void halt() {
        Logger.info("IMCP-Provider hasn't been created");
    }
}
