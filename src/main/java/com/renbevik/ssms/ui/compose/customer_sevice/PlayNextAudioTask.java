/*
 * For type 1 only, it finds the voice message to play after the message with the given id and asks
 * the handler to play it with code 1930. It walks the message list from the end toward the start.
 * Any other type value does nothing.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

import android.os.Message;

import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.chat.MessageType;

class PlayNextAudioTask implements Runnable {
    final ComposeCSOnlineActivity activity;

    private final int type;

    private final String id;

    PlayNextAudioTask(ComposeCSOnlineActivity activity, int type_, String id_) {
        this.activity = activity;
        type = type_;
        id = id_;
    }

    @Override
    public void run() {
        if (type == 1) {
            boolean startPlay = false;
            int i = activity.messages.size() - 1;
            // Scanning runs from the last index down, and the flag is set on reaching id. Only
            // messages at lower indices can therefore be chosen. For example, with id at index 7,
            // index 6 is the first candidate checked.
            for (; i > -1; i--) {

                Message2 m = (Message2) activity.messages.get(i);
                activity.logger.debug("i:" + i + "," + m.getBody() + ","
                        + m.getAttachment());
                if (m.getMessageId().equals(id))
                    startPlay = true;
                else if (startPlay && m.getDirection() != 0) {
                    if (m.getType() == MessageType.AUDIO) {
                        if (!m.isHidden()) {
                            if (i > -1) {
                                activity.logger.debug("play next");
                                activity.logger.debug("message:" + m.getBody()
                                        + "," + m.getAttachment());
                                // 1930: play this voice message
                                Message msg = Message.obtain(activity.handler,
                                        1930, m);
                                msg.sendToTarget();
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}
