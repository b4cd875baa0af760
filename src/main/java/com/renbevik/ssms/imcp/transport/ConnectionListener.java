package com.renbevik.ssms.imcp.transport;

import com.renbevik.ssms.h.packet.Packet;

/**
 * Receives the packets a connection reads, and the error that ends it.
 */
public interface ConnectionListener {
    public void onPacketReceived(Transport conn, Packet packet);

    public void onConnectionError(Transport conn, Exception ex);
}
