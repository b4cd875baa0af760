/*
 * Adapter for the history list in ComposeHistoryViewActivity. It draws each ChatMessageItem with
 * one of four row layouts (text, image, audio, video) and takes media from a separate attachments
 * list through the item's typeIndex. It also runs its own refresh loop: while playing is true, a
 * background thread posts a message every 500 ms to a RefreshHandler, which calls
 * notifyDataSetChanged. AudioPlayClickListener starts that thread and stopPlayback ends it, and
 * both share the playing and playThread fields with it.
 */
package com.renbevik.ssms.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.favourite.holder.VideoViewHolder;
import com.renbevik.ssms.note.attachment.Attachment;
import com.renbevik.ssms.note.attachment.AudioAttachment;
import com.renbevik.ssms.ui.compose.ComposeHistoryViewActivity;
import com.renbevik.ssms.utils.ContactUtils2;

import java.util.ArrayList;

public class HistoryAdapter extends ArrayAdapter implements Runnable {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Holders for the row being bound in the current getView call. getView overwrites the holder
     * for its type and the bind methods read it, so these holders are valid only right after
     * getView sets them. All four types use VideoViewHolder.
     */
    private VideoViewHolder textHolder, imageHolder, audioHolder, videoHolder;
    /**
     * These values must stay in the range 0 to getViewTypeCount() - 1, because the list's view
     * recycling uses them as type indices.
     */
    private final int TYPE_TEXT = 0;
    private final int TYPE_IMAGE = 1;
    private final int TYPE_AUDIO = 2;
    private final int TYPE_VIDEO = 3;

    private ComposeHistoryViewActivity activity;

    private ArrayList items;

    /**
     * Attachments in the order of the non-text items. Each item's typeIndex indexes into this
     * list, so both lists must come from the same message order.
     */
    ArrayList attachments;

    /**
     * playing is written by click handlers and read by run() on playThread. stopPlayback sets
     * playThread back to null.
     */
    Thread playThread;
    boolean playing = false;
    private int playingPosition = 0;

    public HistoryAdapter(Context context, ArrayList  list, ArrayList attachments) {
        super(context, 0, list);
        this.context = context;
        // The cast requires the context to be a ComposeHistoryViewActivity; any other context
        // throws ClassCastException here.
        this.activity = (ComposeHistoryViewActivity) context;
        this.items = list;
        this.attachments = attachments;
        inflater = LayoutInflater.from(this.context);
        // The handler is tied to the Looper of the thread that builds the adapter, and refreshes
        // from run() reach the list only through it.
        handler = new RefreshHandler(this);

    }

    private RefreshHandler handler;

    private void bindAudioItem(ChatMessageItem makItem, int position) {
        // Audio rows hide the holder's contentView and show the clip through contentImageView and
        // the progress bar instead.
        audioHolder.contentView.setVisibility(View.GONE);
        AudioAttachment attachment = (AudioAttachment) attachments.get(makItem.typeIndex);
        audioHolder.contentImageView.setImageBitmap(attachment.getThumbnail());
        // Progress is read from the attachment on every bind. The periodic refresh runs getView
        // again, and that is how the bar moves during playback.
        audioHolder.progressBar.setProgress(attachment.getProgress());
        audioHolder.displayText = makItem.body;
        audioHolder.timeView.setText(makItem.timestamp);
        audioHolder.nameView.setText(getSenderName(makItem));
        // A new listener is attached on every bind, so a recycled row always acts on the
        // attachment of the item it currently shows.
        audioHolder.contentImageView.setOnClickListener(new AudioPlayClickListener(this, attachment));
    }

    private void bindTextItem(ChatMessageItem makItem) {
        textHolder.nameView.setText(getSenderName(makItem));
        textHolder.contentView.setText(makItem.body);
        textHolder.timeView.setText(makItem.timestamp);
    }

    private void bindImageItem(ChatMessageItem makItem) {
        imageHolder.nameView.setText(getSenderName(makItem));
        imageHolder.timeView.setText(makItem.timestamp);
        Attachment attachment = (Attachment) attachments.get(makItem.typeIndex);
        imageHolder.contentImageView.setImageBitmap(attachment.getThumbnail());
        imageHolder.contentImageView.setOnClickListener(new MessageFields(this, attachment));
    }

    private void bindVideoItem(ChatMessageItem makItem) {
        videoHolder.nameView.setText(getSenderName(makItem));
        videoHolder.timeView.setText(makItem.timestamp);
        Attachment attachment = (Attachment) attachments.get(makItem.typeIndex);
        Bitmap bitmap = attachment.getThumbnail();
        if (bitmap != null) {
            videoHolder.contentImageView.setImageBitmap(bitmap);
        } else {
            // With no thumbnail, the row gets the R.drawable.black resource, so a recycled row
            // never keeps the previous item's image.
            videoHolder.contentImageView.setImageResource(R.drawable.black);
        }
        videoHolder.contentImageView.setOnClickListener(new VideoPlayClickListener(this, attachment));
    }

    /**
     * The name is looked up by the account's own user id when from equals that id, and by from
     * itself otherwise. A null from throws NullPointerException.
     */
    public String getSenderName(ChatMessageItem makItem) {
        String senderName = "";
        if (makItem.from.equals(SMMSManager.instance.getAccountStore().getUserId())) {
            senderName = ContactUtils2.getContactName(SMMSManager.instance.getAccountStore().getUserId());
        } else {
            senderName = ContactUtils2.getContactName(makItem.from);
        }

        return senderName;
    }

    public void stopPlayback() {
        // Guarded by playing, so a repeated call, or a call with no thread running, does nothing.
        // The interrupt cuts short the sleep in run(), and the loop then ends after posting one
        // last refresh.
        if (playing) {
            playing = false;
            playThread.interrupt();
            playThread = null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than the four handled falls through to TYPE_TEXT, because type starts at
        // 0.
        int type = 0;
        ChatMessageItem makItem = (ChatMessageItem) items.get(position);
        if (makItem.type == MessageType.TEXT.ordinal()) {
            type = TYPE_TEXT;
        } else if (makItem.type == MessageType.IMAGE.ordinal()) {
            type = TYPE_IMAGE;
        } else if (makItem.type == MessageType.AUDIO.ordinal()) {
            type = TYPE_AUDIO;
        } else if (makItem.type == MessageType.VIDEO.ordinal()) {
            type = TYPE_VIDEO;
        }

        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessageItem makItem = (ChatMessageItem) items.get(position);
        int type = getItemViewType(position);
        View view = null;
        // A row is inflated and its holder stored as the view tag only when nothing is recycled.
        // Otherwise the tag of convertView is reused, which relies on the list handing back only
        // rows of the same view type.
        if (convertView == null) {
            switch (type) {
                case TYPE_TEXT:
                    view = this.inflater.inflate(R.layout.mx_favourite_view_item_text, parent, false);
                    textHolder = new VideoViewHolder();
                    textHolder.bindViews(view);
                    view.setTag(textHolder);
                    break;
                case TYPE_IMAGE:
                    view = this.inflater.inflate(R.layout.mx_favourite_view_item_image, parent, false);
                    imageHolder = new VideoViewHolder();
                    imageHolder.bindViews(view);
                    view.setTag(imageHolder);
                    break;
                case TYPE_AUDIO:
                    view = this.inflater.inflate(R.layout.mx_favourite_view_item_audio, parent, false);
                    audioHolder = new VideoViewHolder();
                    audioHolder.bindViews(view);
                    view.setTag(audioHolder);
                    break;
                case TYPE_VIDEO:
                    view = this.inflater.inflate(R.layout.mx_favourite_view_item_video, parent, false);
                    videoHolder = new VideoViewHolder();
                    videoHolder.bindViews(view);
                    view.setTag(videoHolder);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_TEXT:
                    view = convertView;
                    textHolder = (VideoViewHolder) view.getTag();
                    break;
                case TYPE_IMAGE:
                    view = convertView;
                    imageHolder = (VideoViewHolder) view.getTag();
                    break;
                case TYPE_AUDIO:
                    view = convertView;
                    audioHolder = (VideoViewHolder) view.getTag();
                    break;
                case TYPE_VIDEO:
                    view = convertView;
                    videoHolder = (VideoViewHolder) view.getTag();
                    break;
            }
        }

        // Binding comes after the holder for this type is set, because the bind methods read the
        // shared holder fields.
        switch (type) {
            case TYPE_TEXT:
                bindTextItem(makItem);
                break;
            case TYPE_IMAGE:
                bindImageItem(makItem);
                break;
            case TYPE_AUDIO:
                bindAudioItem(makItem, position);
                break;
            case TYPE_VIDEO:
                bindVideoItem(makItem);
                break;
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values that getItemViewType can return.
        return 4;
    }

    // Refreshes the list every 500 ms while audio is playing, so the progress bars update
    @Override
    public void run() {
        // The loop exits only when playing turns false. An interrupt just ends the current sleep
        // early and is logged, and one more refresh is posted before the condition is checked
        // again.
        while (playing) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.e("SoundAttachment Adapter", "Thread Exception : " + e.toString());
            }
            // Only the sending matters; the handler ignores the message's content and refreshes
            // the whole list.
            Message message = handler.obtainMessage();
            handler.sendMessage(message);
        }
    }

}
