/*
 * Shows a list of attachments as thumbnails, choosing one of four item layouts from each
 * attachment's runtime class. Tapping an audio item toggles playback. Starting a clip stops every
 * other audio attachment and starts this adapter's own run on a new thread, which posts to
 * AdapterRefreshHandler every 500 ms so progress bars redraw; stopPlayback ends that loop. Tapping
 * any other item opens the file in an external viewer picked by its MIME type. Touch events tint
 * the thumbnail while it is pressed.
 */
package com.renbevik.ssms.ui.compose;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renbevik.ssms.R;
import com.renbevik.ssms.note.attachment.Attachment;
import com.renbevik.ssms.note.attachment.AudioAttachment;
import com.renbevik.ssms.note.attachment.ImageAttachment;
import com.renbevik.ssms.note.attachment.VideoAttachment;
import com.renbevik.ssms.utils.FileUtils;

import java.io.File;
import java.util.List;

public class ComposeMediaAdapter extends ArrayAdapter implements
        View.OnClickListener, View.OnTouchListener, Runnable {
    private LayoutInflater inflater;
    private List items;
    private Context context;
    private AdapterRefreshHandler refreshHandler;
    /**
     * Volatile so the polling thread sees stopPlayback clear it. run compares the current thread
     * against this field to check that it is still the active poller.
     */
    private volatile Thread playbackThread;

    /**
     * These values must run from 0 to getViewTypeCount() minus 1, because the list uses them to
     * index its pools of recycled views.
     */
    private final int TYPE_IMAGE = 0;
    private final int TYPE_AUDIO = 1;
    private final int TYPE_VIDEO = 2;
    private final int TYPE_OTHER = 3;

    /**
     * Each field holds the holder last bound for its type. getView reassigns it on every call
     * before using it, so it is only meaningful within one getView call.
     */
    private MediaViewHolder imageHolder;
    private MediaViewHolder audioHolder;
    private MediaViewHolder videoHolder;
    private MediaViewHolder otherHolder;

    /**
     * True while a polling thread should run. onClick sets it before starting the thread, and
     * stopPlayback clears it.
     */
    private boolean playing = false;

    public ComposeMediaAdapter(Context context, List objects) {
        super(context, 0, objects);
        items = objects;
        inflater = LayoutInflater.from(context);
        this.context = context;

        refreshHandler = new AdapterRefreshHandler(this);
    }

    /**
     * Builds a 4x5 color matrix that adds brightness to the R, G and B offsets. When brightness is
     * nonzero, it also adds 0.23 of red to blue and 0.115 of red to green. Pressing uses -15;
     * releasing uses 0, which gives the identity matrix and removes the tint.
     */
    private void applyColorFilter(ImageView imageView, int brightness) {
        float contrast = (brightness == 0 ? 0 : 0.23f);

        ColorMatrix cm = new ColorMatrix();
        cm.set(new float[]{1, 0, 0, 0, brightness, 0.5f * contrast, 1, 0, 0, brightness,
                contrast, 0, 1, 0, brightness, 0, 0, 0, 1, 0});

        imageView.setColorFilter(new ColorMatrixColorFilter(cm));
    }

    /**
     * Does nothing unless a poll is running. Clearing playing before the interrupt lets the loop
     * exit at its next check.
     */
    public void stopPlayback() {
        if (playing) {

            playing = false;
            playbackThread.interrupt();
            playbackThread = null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any attachment that is not image, audio or video becomes TYPE_OTHER and uses the generic
        // attachment layout.
        Attachment attachment = (Attachment) items.get(position);

        if (attachment instanceof ImageAttachment)
            return TYPE_IMAGE;
        else if (attachment instanceof AudioAttachment)
            return TYPE_AUDIO;
        else if (attachment instanceof VideoAttachment)
            return TYPE_VIDEO;
        else
            return TYPE_OTHER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Attachment attachment = (Attachment) items.get(position);

        int viewType = getItemViewType(position);

        View view = convertView;

        // New rows inflate the layout for their type and store their holder as the view's tag.
        // Recycled rows read that holder back, which relies on the list only returning a
        // convertView of the same view type.
        if (view == null) {
            switch (viewType) {
                case TYPE_IMAGE:
                    view = inflater.inflate(
                            R.layout.mx_compose_note_view_item_image, parent, false);
                    imageHolder = new MediaViewHolder(this);
                    imageHolder.imageView = (ImageView) view
                            .findViewById(R.id.mx_compose_note_view_item_content_iv);
                    view.setTag(imageHolder);
                    break;

                case TYPE_AUDIO:
                    view = inflater.inflate(
                            R.layout.mx_compose_note_view_item_audio, parent, false);
                    audioHolder = new MediaViewHolder(this);
                    audioHolder.imageView = (ImageView) view
                            .findViewById(R.id.mx_compose_note_view_item_content_iv);
                    // Only audio rows get a progress bar, and it is refreshed from the
                    // attachment's progress on every bind.
                    audioHolder.progressBar = (ProgressBar) view
                            .findViewById(R.id.mx_compose_note_view_item_content_pb);
                    view.setTag(audioHolder);
                    break;

                case TYPE_VIDEO:
                    view = inflater.inflate(
                            R.layout.mx_compose_note_view_item_video, parent, false);
                    videoHolder = new MediaViewHolder(this);
                    videoHolder.imageView = (ImageView) view
                            .findViewById(R.id.mx_compose_note_view_item_content_iv);
                    view.setTag(videoHolder);
                    break;
                default:
                    view = LayoutInflater.
                            from(this.getContext()).inflate(R.layout.mx_note_create_attachment_item, parent, false);
                    otherHolder = new MediaViewHolder(this);
                    otherHolder.imageView = (ImageView) view
                            .findViewById(R.id.mx_note_create_attachment_item_lv);
                    view.setTag(otherHolder);
                    break;
            }
        } else {
            switch (viewType) {
                case TYPE_IMAGE:
                    imageHolder = (MediaViewHolder) view.getTag();
                    break;

                case TYPE_AUDIO:
                    audioHolder = (MediaViewHolder) view.getTag();
                    break;

                case TYPE_VIDEO:
                    videoHolder = (MediaViewHolder) view.getTag();
                    break;
                default:
                    otherHolder = (MediaViewHolder) view.getTag();
                    break;
            }
        }

        // All rows share this adapter as click and touch listener, so each thumbnail is tagged
        // with its position. Retagging on every bind keeps recycled views pointing at their new
        // position.
        switch (viewType) {
            case TYPE_IMAGE:
                imageHolder.imageView.setImageBitmap(attachment.getThumbnail());
                imageHolder.imageView.setTag(position);
                imageHolder.imageView.setOnTouchListener(this);
                imageHolder.imageView.setOnClickListener(this);
                break;

            case TYPE_AUDIO:
                audioHolder.imageView.setImageBitmap(attachment.getThumbnail());
                audioHolder.imageView.setTag(position);
                audioHolder.imageView.setOnTouchListener(this);
                audioHolder.imageView.setOnClickListener(this);
                audioHolder.progressBar
                        .setProgress(((AudioAttachment) attachment)
                                .getProgress());
                break;

            case TYPE_VIDEO:
                // A video thumbnail can be null, in which case a black drawable fills the frame.
                Bitmap bitmap = attachment.getThumbnail();
                if (bitmap != null) {
                    videoHolder.imageView.setImageBitmap(bitmap);
                } else {
                    videoHolder.imageView.setImageResource(R.drawable.black);
                }
                videoHolder.imageView.setTag(position);
                videoHolder.imageView.setOnTouchListener(this);
                videoHolder.imageView.setOnClickListener(this);
                break;
            default:
                otherHolder.imageView.setImageBitmap(attachment.getThumbnail());
                otherHolder.imageView.setTag(position);
                otherHolder.imageView.setOnTouchListener(this);
                otherHolder.imageView.setOnClickListener(this);
                break;
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values returned by getItemViewType, which is four.
        return 4;
    }

    public void onClick(View v) {
        Log.i("GridView", "On Item Click " + v.getTag());
        // Reads back the Integer position that getView stored on the thumbnail.
        int position = ((Integer) v.getTag()).intValue();

        Attachment attachment = (Attachment) getItem(position);

        if (attachment instanceof AudioAttachment) {
            AudioAttachment audio = (AudioAttachment) attachment;
            // Any running poller is stopped first, so at most one refresh thread exists at a time.
            stopPlayback();

            // Example: while item 0 plays, tapping idle item 2 stops all audio, starts a poller
            // and plays item 2. Tapping item 2 again takes the else branch and stops it.
            if (!audio.isPlaying()) {

                for (Object o : items) {
                    Attachment a = (Attachment) o;
                    if (a instanceof AudioAttachment)
                        ((AudioAttachment) a).stop();
                }

                // playing must be true before the thread starts, otherwise run would see false and
                // exit immediately.
                playing = true;
                playbackThread = new Thread(this);
                playbackThread.start();

                audio.play(getContext());
            } else {
                audio.stop();
            }
        } else {
            // Non-audio attachments are opened with an ACTION_VIEW intent on a file Uri, typed by
            // FileUtils.getMimeType of the path.
            Intent intent2 = new Intent("android.intent.action.VIEW");
            intent2.addCategory("android.intent.category.DEFAULT");
            intent2.setDataAndType(Uri.fromFile(new File(attachment.getPath())), FileUtils.getMimeType(attachment.getPath()));
            context.startActivity(intent2);
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                applyColorFilter((ImageView) v, -15);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                applyColorFilter((ImageView) v, 0);
                break;
        }

        // Returning false leaves the event unconsumed, so the click listener still receives the
        // tap after the tint changes.
        return false;
    }

    /**
     * Sleeps 500 ms and then posts an empty message, so the list redraws about twice a second. The
     * loop ends once playing is false or playbackThread refers to another thread, such as null
     * after stopPlayback. An interrupt only cuts the sleep short, and one more message is sent
     * before the condition is checked again.
     */
    public void run() {
        while (playing && Thread.currentThread() == playbackThread) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.e("SoundAttachment Adapter", "Thread Exception : " + e.toString());
            }

            Message msg = refreshHandler.obtainMessage();
            refreshHandler.sendMessage(msg);
        }
    }
}
