package com.renbevik.ssms.chat;

import android.content.Intent;
import android.view.View;

import com.renbevik.ssms.note.LocalImageSource;
import com.renbevik.ssms.note.attachment.Attachment;
import com.renbevik.ssms.note.attachment.ImageAttachment;
import com.renbevik.ssms.ui.imagebrowser.ImageHolder;
import com.renbevik.ssms.ui.imagebrowser.ImagePagerActivity;

import java.util.ArrayList;

/**
 * Tapping an image in the chat history opens the image pager on it, with the history's other
 * images to page through.
 */
class MessageFields implements View.OnClickListener {

    final HistoryAdapter owner;
    private final Attachment attachment;

    MessageFields(HistoryAdapter owner, Attachment attachment) {
        this.owner = owner;
        this.attachment = attachment;
    }

    @Override
    public void onClick(View view) {
        // The pager reads its images from ImageHolder; current is this image's place among them.
        ArrayList imageSources = new ArrayList();
        int current = 0;
        for (Object o : owner.attachments) {
            if (o instanceof ImageAttachment) {
                if (o == attachment) {
                    current = imageSources.size();
                }
                imageSources.add(new LocalImageSource(((Attachment) o).getPath()));
            }
        }
        Intent intent = new Intent();
        intent.setClass(owner.getContext(), ImagePagerActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("current", current);
        ImageHolder.setImages(imageSources);
        owner.getContext().startActivity(intent);
    }
}
