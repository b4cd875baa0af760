package com.renbevik.ssms.imcp;

import com.renbevik.ssms.h.packet.Packet;
import com.renbevik.ssms.utils.Logger;

/**
 * 通讯接口
 *
 */
public interface MessageProvider {
    /**
     * 生成一个随机ID
     */
    public String generateId();

    /**
     * 发送消息包
     */
    public void send(Packet packet);

    /**
     * 删除监听
     */
    public boolean removeListener(ImcpIdentity id);

    /**
     * 添加监听
     */
    public boolean addListener(ImcpIdentity id, PacketListener listener);

    /**
     * 获取日志记录
     */
    public Logger getLogger();

    /**
     * 停止
     */
    public void halt();
}
