/*
 * List adapter that draws each queued CloudUploadJob as a row with a status icon, progress bar,
 * byte counts, and a media-type title and color. The UploadTask obtained from the job decides the
 * color and title, and the job itself supplies the status, progress and sizes. Each row's delete
 * button gets a DeleteClickListener, which opens the dialog handled by ConfirmDeleteListener. Row
 * count and contents come from the adapter's own jobs list, not from the list given to the
 * superclass.
 */
package com.renbevik.ssms.connection;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldarex.http.upload2.CloudUploadJob;
import com.renbevik.ssms.R;
import com.renbevik.ssms.cloud.CloudManager;
import com.renbevik.ssms.ui.favourite.AsyncImageLoader;
import com.renbevik.ssms.ui.upload.UploadItemViewHolder;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.Logger;

import java.util.ArrayList;

public class UploadJobAdapter extends ArrayAdapter
{
    /**
     * The logger and context are package-visible because DeleteClickListener and
     * ConfirmDeleteListener read them through the adapter.
     */
    Logger             logger          = new Logger("UploadManagerAdapter", true);
    CloudManager callback;
    Context            context         = null;
    Handler            handler;
    ArrayList<CloudUploadJob> jobs;
    /**
     * The type colors are resolved once in the constructor, so each row binding only reuses them.
     */
    private int        textColor;
    private int        imageColor;
    private int        videoColor;
    private int        audioColor;
    int        photoIconRes     = R.drawable.uploadthumb_photo;
    int        audioIconRes     = R.drawable.uploadthumb_audio;
    int        videoIconRes     = R.drawable.uploadthumb_video;
    int        fileIconRes      = R.drawable.uploadthumb_file;
    int        playIconRes      = R.drawable.uploadicon_play;
    private AsyncImageLoader favouriteHelper;

    public UploadJobAdapter(Context context, ArrayList<CloudUploadJob> datas, Handler handler, CloudManager callback)
    {
        super(context, 0, datas);
        logger.debug("Upload jobs size" + datas.size());
        // A shallow copy, so later adds or removes on the caller's list do not change what this
        // adapter shows, while the superclass keeps the original list.
        this.jobs = (ArrayList) datas.clone();
        this.context = context;
        this.handler = handler;
        this.callback = callback;
        favouriteHelper = new AsyncImageLoader();
        textColor = context.getResources().getColor(R.color.mx_upload_manager_color_text);
        imageColor = context.getResources().getColor(R.color.mx_upload_manager_color_image);
        videoColor = context.getResources().getColor(R.color.mx_upload_manager_color_video);
        audioColor = context.getResources().getColor(R.color.mx_upload_manager_color_audio);
    }

    /**
     * Keeps the given list itself, unlike the constructor's copy, and getCount and getView read it
     * from then on.
     */
    public void setJobs(ArrayList<CloudUploadJob> list){
        this.jobs = list;
    }
    
    @Override
    public int getCount()
    {
        // A null list yields zero rows rather than an exception.
        return jobs == null ? 0 : jobs.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        CloudUploadJob jbo = jobs.get(position);
        UploadItemViewHolder holder = null;
        
        UploadTask task = jbo.deleteFile();

        // Views are recycled: only a fresh row inflates the layout and builds a holder, and a
        // reused row gets its holder back from the tag.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.mx_upload_manager_item, null);

            holder = new UploadItemViewHolder();
            holder.actionButton = (ImageButton) convertView.findViewById(R.id.upload_item_status);
            holder.titleView = (TextView) convertView.findViewById(R.id.upload_item_name_tv);
            holder.sizeView = (TextView) convertView.findViewById(R.id.upload_item_pause);
            holder.progressBar =  (ProgressBar)convertView.findViewById(R.id.uploadProgressBar);
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (UploadItemViewHolder) convertView.getTag();
        }

        holder.itemKey = jbo.getJobId();
        
        //设置失败或进行中
        holder.actionButton.setImageResource(jbo.getStatusIcon());
        
      //删除
        View deleteButton = convertView.findViewById(R.id.upload_item_delete);
        // A new listener is set on every bind so that a recycled row deletes the job it now shows,
        // not the one it showed before.
        deleteButton.setOnClickListener(new DeleteClickListener(this, jbo));
        
        int progress = (int) jbo.retry();//任务进度
        // The value is truncated to an int before it reaches the progress bar.
        holder.progressBar.setProgress(progress);
        // Renders as the formatted uploaded size, a slash, and then the formatted total size.
        holder.sizeView.setText(String.format("%s/%s", FileUtils.formatSize(jbo.getUploadedBytes()), FileUtils.formatSize(jbo.getTotalBytes())));

        //设置文件名icon
        MediaType type = task.getMediaType();
        // Each case sets the status button's background to the type's color and the title to the
        // type's label. UNKNOWN falls to the default, which reuses the text color.
        switch (type)
        {
        case TEXT:
            holder.actionButton.setBackgroundColor(textColor);
            String display = task.getContact();
            display = ContactUtils2.getContactName(display);
            holder.titleView.setText(display);
            holder.titleView.setText(R.string.favourites_word_text);
            break;
        case IMAGE:
            holder.actionButton.setBackgroundColor(imageColor);
            holder.titleView.setText(R.string.favourites_photo_text);
            break;
        case VIDEO:
            holder.actionButton.setBackgroundColor(videoColor);
            holder.titleView.setText(R.string.favourites_video_text);
            break;
        case AUDIO:
            holder.actionButton.setBackgroundColor(audioColor);
            if(task.isPaused())
            {
                AnimationDrawable anim = (AnimationDrawable) context.getResources().getDrawable(R.drawable.audio_item_play_animation);
            }
            holder.titleView.setText(R.string.favourites_sound_text);
            break;
        default:
            holder.actionButton.setBackgroundColor(textColor);
            holder.titleView.setText("未知");
            break;
        }
        return convertView;
    }
}
