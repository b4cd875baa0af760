/*
 * Counts down the whole minutes before a timed message expires, using a Netty HashedWheelTimer.
 * start acts at once when less than one minute remains. Otherwise it reports the remaining time
 * and schedules TimerTickTask, which takes one off remainingMinutes each minute. startReadTimer
 * instead schedules a single ReadTimerTask after 20 seconds. When the countdown expires, an
 * outgoing message sends a destroy packet chosen by the conversation's hidden value, an incoming
 * one gets delete status 2, and the timer removes itself from MessageTimerManager.
 */
package com.renbevik.ssms.chat;

import android.annotation.SuppressLint;

import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.ImdpManager;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.h.packet.Packet;
import com.renbevik.ssms.h.packet.PacketFactory;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.TimeUtils;

import io.netty.util.HashedWheelTimer;

import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class MessageTimer {
	final Logger logger = new Logger("MessageTimer", true);
	HashedWheelTimer timer;
	MessageTimerListener listener;
	Message2 message;
	/**
	 * Whole minutes left; TimerTickTask lowers it and it is passed to the listener's updates.
	 */
	long remainingMinutes;
	private int destroyType;

	public MessageTimer(Message2 message, MessageTimerListener listener) {
		String inTime = message.getDeleteTimestamp();
		// The allowed minutes minus the minutes since the delete timestamp, rounded up. The
		// current time is shifted by the server time difference and turned into seconds before the
		// parsed delete time is subtracted. For example, time 10 with 3.5 minutes elapsed gives
		// ceil(6.5) = 7.
		remainingMinutes = (long) Math.ceil(message.getTime() - ((System.currentTimeMillis() - TimeUtils.getTimeDifference()) / 1000d - TimeUtils.parseTime(inTime)) / 60d);
		this.listener = listener;
		this.timer = new HashedWheelTimer();
		this.message = message;
		destroyType = ConversationStore.getHiddenByAddress(this.message.getAddress());
		
		// A delete timestamp later than the corrected current time would give more than the
		// allowed minutes, so the value is capped at getTime().
		if(remainingMinutes > message.getTime()){
			remainingMinutes = message.getTime();
		}

		logger.debug("MessageTimer_time" + remainingMinutes + ",time:" + message.getTime());
	}

	final void destroy(){
		Packet packet;
		// The conversation's hidden value chooses the packet: cases 1 and 2 also carry the sender,
		// and any other value builds the plain request.
		switch (destroyType) {
		case 1:
			packet = PacketFactory.createSwappedRequest(SMMSManager.instance.getAccountStore().getUserId(), message.getAddress(), message.getMessageId(), message.getSender());
			break;
		case 2:
			packet = PacketFactory.createFallbackInvite(SMMSManager.instance.getAccountStore().getUserId(), message.getAddress(), message.getMessageId(), message.getSender());
			break;
		default:
			packet = PacketFactory.createInviteRequest(SMMSManager.instance.getAccountStore().getUserId(), message.getAddress(), message.getMessageId());
			break;
		}
		ImdpManager.instance.sendPacket(packet);
	}
	
	public void start() {
		logger.debug("addTimer");
		// Less than one minute left, including an overdue message, ends the timer at once instead
		// of scheduling a tick.
		if (remainingMinutes < 1) {
			logger.debug("this.time < 1");
			if (!message.isIncoming()) {
				destroy();
			} else {
				Message2.updateDeleteStatusById(message.getMessageId(), 2);
			}
			if (listener != null) {
				listener.onTimeout(message.getMessageId());
			}
			MessageTimerManager.removeTimer(message.getMessageId());
		} else {
			if (listener != null) {
				listener.onTimeUpdate(message.getMessageId(), remainingMinutes);
			}
			TimerTickTask task = new TimerTickTask(this);
			// Only the first tick is scheduled here; TimerTickTask schedules each later tick
			// itself.
			timer.newTimeout(task, 1, TimeUnit.MINUTES);
		}
	}

	public void setListener(MessageTimerListener listener) {
		this.listener = listener;
	}

	public void startReadTimer() {
		logger.debug("addReadTimer");
		// Fires once after 20 seconds, with no minute countdown.
		timer.newTimeout(new ReadTimerTask(this), 20, TimeUnit.SECONDS);
	}

	public void reportRemaining() {
		// Sends nothing once the count has reached zero.
		if (listener != null && remainingMinutes > 0) {
			listener.onTimeUpdate(message.getMessageId(), remainingMinutes);
		}
	}

}
