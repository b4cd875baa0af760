/*
 * Receives packets that a provider's dispatch routes to it, together with that provider.
 */
package com.renbevik.ssms.imcp;

import com.renbevik.ssms.h.packet.Packet;

public interface PacketListener {
    public void onPacketReceived(MessageProvider provider, Packet packet);
}
