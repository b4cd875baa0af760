package com.renbevik.ssms.imcp;

import com.renbevik.ssms.h.packet.Packet;

/**
 * 消息包发送异常监听
 *
 */
public interface ProviderExceptionListener {
    /**
     * 监听到消息包发送异常
     * @param ex 异常
     * @see java.io.IOException
     * @see com.renbevik.ssms.imcp.packet.PacketException
     */
    public void onPacketError(Packet packet, Exception ex);
}
