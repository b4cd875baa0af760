/*
 * Decides whether a message needs a countdown, and keeps one MessageTimer per message id in a
 * static map shared by all manager instances. For an id already in the map, addTimer attaches this
 * manager's listener and replays the remaining time. Otherwise an outgoing timely message gets a
 * read timer and a timed message gets a minute countdown. An unread incoming timely message is
 * reported as timed out at once. Finished timers remove their own entries.
 */
package com.renbevik.ssms.chat;

import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.StringUtils;

import java.util.HashMap;

public class MessageTimerManager {
	private MessageTimerListener listener;
	/**
	 * Static, so a timer added through one manager, such as the listener-less one made in
	 * MessageParser, is found by another. Keyed by message id.
	 */
	private static HashMap timers = new HashMap();
	private final Logger logger = new Logger("MessageTimerUtils",
			true);

	public MessageTimerManager(MessageTimerListener listener) {
		this.listener = listener;
	}

	public static void removeTimer(String messageId) {
		timers.remove(messageId);
	}

	public void addTimer(Message2 message) {
		String messageId = message.getMessageId();
		// An existing timer is never restarted. Its listener is replaced only when this manager
		// has one, so a null listener never overwrites.
		if (timers.containsKey(messageId)) {
			logger.debug("containsKey");
			if (listener != null) {
				MessageTimer timer = (MessageTimer) timers.get(messageId);
				timer.setListener(this.listener);
				timer.reportRemaining();
			}
		} else {
			// System messages never get timers.
			if (message.getType() != MessageType.SYS_MESSAGE) {
				int securityLevel = message.getSecurityLevel();
				
				logger.debug("message id:" + messageId + ",message security level:" + securityLevel + ",message time:" + message.getTime());

				if (securityLevel == SendTiming.LEVEL_TIMING
						|| securityLevel == SendTiming.LEVEL_TIMELY) {
					// Only messages with delete status 0 are considered; expiring incoming timers
					// set status 2.
					if (message.getDeleteStatus() == 0) {
						if (securityLevel == SendTiming.LEVEL_TIMELY) {
							logger.debug("securityLevel == Security.SECURITY_TIMELY");
							// An incoming timely message with status 0 is reported as timed out
							// straight away, and no timer is stored for it.
							if (message.isIncoming()) {
								logger.debug("securityLevel == Security.SECURITY_TIMELY,message.isOutgoingMessage()");
								if (listener != null
										&& message.getStatus() == 0) {
                                    listener.onTimeout(messageId);
								}
							} else {
								logger.debug("message.getstatus:"
										+ message.getStatus());
								if (message.getStatus() == 0) {
									// An outgoing timely message with status 0 gets the 20-second
									// read timer.
									MessageTimer msgTimer = new MessageTimer(
											message, listener);
									msgTimer.startReadTimer();
									timers.put(messageId, msgTimer);
								}
							}
						} else if (securityLevel == SendTiming.LEVEL_TIMING) {
							logger.debug("securityLevel == Security.SECURITY_TIMING");
							int status = message.getStatus();
							// Messages with status 6, 4 or 2 get no timer.
							if (!(status == 6
									|| status == 4 || status == 2)) {
								// An incoming timed message without a delete timestamp has no
								// start point for the countdown, so no timer is made yet.
								if (message.isIncoming()
										&& StringUtils.isEmpty(message.getDeleteTimestamp())) {
									logger.debug("message isOutgoingMessage && deleteTimestamp is empty");
								} else {
									if (message.getStatus() == 0) {
										logger.debug("add timer");
										MessageTimer msgTimer = new MessageTimer(
												message, listener);
										msgTimer.start();
										timers.put(messageId, msgTimer);
									}
								}
							} else {
								logger.debug("status == SMMSMessage.ST_DRAFT || status == SMMSMessage.ST_SEND_FAILED || status == SMMSMessage.ST_SENDING");
							}
						}
					}
				} else {
					logger.debug("securityLevel != Security.SECURITY_TIMING && securityLevel != Security.SECURITY_TIMELY");
				}
			}
		}

	}

	public void addTimerById(String msgId) {
		// Ids with no stored message are ignored.
		Message2 message = Message2.findById(msgId);
		if (message != null) {
			addTimer(message);
		}
	}

}
