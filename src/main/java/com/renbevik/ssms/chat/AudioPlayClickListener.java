/*
 * Click handler for one audio attachment in a HistoryAdapter list: it toggles that attachment
 * between playing and stopped, and starts the adapter's refresh thread when playback begins.
 */
package com.renbevik.ssms.chat;

import android.view.View;

import com.renbevik.ssms.note.attachment.AudioAttachment;

class AudioPlayClickListener implements View.OnClickListener {

    final HistoryAdapter owner;
    private final AudioAttachment attachment;

    AudioPlayClickListener(HistoryAdapter owner, AudioAttachment attachment) {
        this.owner = owner;
        this.attachment = attachment;
    }

    @Override
    public void onClick(View view) {
        // Every click ends the adapter's refresh thread first, so a stop click leaves no thread
        // running and a play click always starts a fresh one.
        owner.stopPlayback();
        if (!attachment.isPlaying()) {
            // Only one audio attachment plays at a time
            for (Object o : owner.attachments) {
                if (o instanceof AudioAttachment) {
                    ((AudioAttachment)o).stop();
                }
            }
            owner.playing = true;
            // The adapter itself is the Runnable and loops only while playing is true, so playing
            // must be set before start.
            owner.playThread = new Thread(owner);
            owner.playThread.start();
            attachment.play(owner.getContext());
        } else {
            attachment.stop();
        }
    }
}
