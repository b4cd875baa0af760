/*
 * Online state (status 1), which allows syncing.
 */
package com.renbevik.ssms.account;

import com.renbevik.ssms.ImdpManager;
import com.renbevik.ssms.h.packet.Packet;
import com.renbevik.ssms.h.packet.PacketFactory;

public class OnlineState extends ConnectionState {
	OnlineState(AccountManager manager) {
		super(manager);
		status = 1;
	}

	@Override
	String getLabel() {
		return "Online";
	}

	@Override
	public boolean canSync() {
		return true;
	}

	@Override
	void update() {
		// Each update sends a ping and hands its reply or timeout to OnlineStateListener.
		Packet packet = PacketFactory.createPing(null);
		ImdpManager.instance.sendPacketWithCallback(packet,
				new OnlineStateListener(this));
	}
}
