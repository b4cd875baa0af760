package com.renbevik.ssms.chat;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.soldarex.camera.VideoPlayer;
import com.renbevik.ssms.note.attachment.Attachment;
import com.renbevik.ssms.storage.SDCardManager;

import java.io.File;

/**
 * Tapping a video in the chat history plays it in the video player.
 */
class VideoPlayClickListener implements View.OnClickListener {

    final HistoryAdapter owner;
    private final Attachment attachment;

    VideoPlayClickListener(HistoryAdapter owner, Attachment attachment) {
        this.owner = owner;
        this.attachment = attachment;
    }

    @Override
    public void onClick(View view) {
        // The player gets the plain copy made by encryptToTimestampedFile, as in the note view.
        String path = SDCardManager.encryptToTimestampedFile(attachment.getPath());
        Intent intent = new Intent(owner.getContext(), VideoPlayer.class);
        intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
        owner.getContext().startActivity(intent);
    }
}
