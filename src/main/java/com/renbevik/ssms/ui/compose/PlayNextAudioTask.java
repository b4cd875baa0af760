/*
 * Runnable that, for type 1 only, finds the message whose id equals the stored address. It then
 * queues the nearest audio message at a lower list index for playback through handler code 1930.
 */
package com.renbevik.ssms.ui.compose;

import android.os.Message;

import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.chat.MessageType;

class PlayNextAudioTask implements Runnable {

	final ComposeActivity activity;
	
	private final int type;
	private final String address;
	
	PlayNextAudioTask(ComposeActivity activity, int type, String address) {
		this.activity = activity;
		this.type = type;
		this.address = address;
	}

	@Override
	public void run() {
		if (type == 1) {
			boolean flag = false;
			// The scan runs from the last index down. With indexes 0 to 4 and a match at 3, index
			// 2 is checked next and posted if its direction is non-zero, it is audio and it is not
			// hidden; the break stops after one message is posted.
			for (int j = activity.messages.size()-1; j > -1; j--) {
				Message2 msg = activity.messages.get(j);
				activity.logger.debug("i:" + j + "," + msg.getBody() + "," + msg.getAttachment());
				if (msg.getMessageId().equals(address)) {
					flag = true;
				} else if (flag && msg.getDirection() != 0 && MessageType.AUDIO == msg.getType() && !msg.isHidden() && j > -1) {
					// play
					activity.logger.debug("play next");
					activity.logger.debug("message:" + msg.getBody() + "," + msg.getAttachment());
					Message.obtain(activity.handler, 1930, msg).sendToTarget();
					break;
				}
			}
		}
	}
	
}
