/*
 * Shows note attachments and opens them on tap: images go to the pager browser, videos to the
 * video player, and other files to an intent chosen by file type. Each cell's image view carries
 * its position as a tag, which the click, long-click and touch handlers read back to find the
 * attachment. A parallel list of image sources is rebuilt on construction and on every data
 * change, so the pager sees only the images, in adapter order. In edit mode a long press opens a
 * delete dialog.
 */
package com.renbevik.ssms.note;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldarex.camera.VideoPlayer;
import com.renbevik.ssms.R;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.imagebrowser.ImageHolder;
import com.renbevik.ssms.ui.imagebrowser.ImagePagerActivity;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.note.attachment.Attachment;
import com.renbevik.ssms.note.attachment.FileAttachment;
import com.renbevik.ssms.note.attachment.ImageAttachment;
import com.renbevik.ssms.note.attachment.VideoAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AttachmentAdapter extends ArrayAdapter implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

	/**
	 * The same list the superclass adapts, kept so the image sources can be rebuilt from it.
	 */
	private List items;
	private boolean editMode = false;
	/**
	 * Holds one LocalImageSource per image attachment, in adapter order; it is handed to the pager
	 * when an image is tapped.
	 */
	private ArrayList imageSources;

	public AttachmentAdapter (Context context, List objects) {
		super(context, 0, objects);

    	this.items = objects;

    	imageSources = new ArrayList();

    	collectImageSources();
	}

	/**
	 * Rebuilds from scratch so removed or reordered items leave no stale entries; non-image
	 * attachments are skipped, which is why tap positions need remapping.
	 */
	private void collectImageSources() {
    	imageSources.clear();

    	for (int index=0; index < items.size(); ++index) {
    		Attachment item = (Attachment) items.get(index);

    		if(item instanceof ImageAttachment) {
        		LocalImageSource imageSource = new LocalImageSource(item.getPath());
        		imageSources.add(imageSource);
    		}
    	}
	}

    /**
     * Brightness 0 gives tint 0 and so the identity matrix, restoring the image. Any other value
     * offsets R, G and B by brightness and mixes red into green (0.115) and blue (0.23), so -15
     * darkens the image.
     */
    private void applyDimFilter(ImageView view, int brightness) {
    	final float tint = brightness == 0 ? 0 : 0.23f;

      	ColorMatrix cm = new ColorMatrix();
        cm.set(new float[] {
            1,0,0,0,brightness,
            0.5f * tint,1,0,0,brightness,
            tint,0,1,0,brightness,
            0,0,0,1,0});

        view.setColorFilter(new ColorMatrixColorFilter(cm));
    }

    public void setEditMode(boolean editMode) {
    	this.editMode = editMode;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		AttachmentViewHolder holder;

        // A holder is built only for a new cell; recycled cells reuse theirs, so every field below
        // must be reset on each call.
        if (convertView == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            convertView = vi.inflate(R.layout.mx_note_create_attachment_item, parent, false);

            holder = new AttachmentViewHolder(this);
            holder.imageView = (ImageView) convertView.findViewById(R.id.mx_note_create_attachment_item_lv);
            holder.labelView = (TextView) convertView.findViewById(R.id.mx_note_create_attachment_item_tv);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.mx_note_create_attachment_item_play_iv);


            convertView.setTag(holder);
        } else {
            holder = (AttachmentViewHolder) convertView.getTag();
        }

        holder.imageView.setImageBitmap(((Attachment) getItem(position)).getThumbnail());
        // The position tag lets the shared listeners find the item; it is rewritten on each bind
        // because recycled cells change position.
        holder.imageView.setTag(position);
        holder.imageView.setOnTouchListener(this);
        holder.imageView.setOnClickListener(this);
        holder.imageView.setOnLongClickListener(this);

    	// Images show no label; other attachments show their file name.
    	if (getItem(position) instanceof ImageAttachment) {
            holder.labelView.setVisibility(View.GONE);

    	} else {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setText(((Attachment) getItem(position)).getFileName());
    	}

    	// The play overlay appears only for videos and is hidden otherwise, so recycled cells
    	// don't keep it.
    	if (getItem(position) instanceof VideoAttachment) {
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.playIcon.setImageBitmap(((VideoAttachment) getItem(position)).getPlayIcon());
    	} else {
            holder.playIcon.setVisibility(View.GONE);
    	}

        return convertView;
    }

	@Override
	public void notifyDataSetChanged() {
		// The image sources are rebuilt after every change so that onClick's image index still
		// lines up with them.
		super.notifyDataSetChanged();
		collectImageSources();
	}

	@Override
	public void onClick(View view) {
		Log.i("GridView", "On Item Click " + view.getTag());


		Attachment item = (Attachment)getItem((Integer)view.getTag());

		// Counts only the image attachments before the tapped one. With items [file, image, video,
		// image] and a tap at 3, two non-images precede it, so currentIndex becomes 1, the second
		// image source.
		if(item instanceof ImageAttachment) {
			// position among image attachments only
			int currentIndex = ((Integer)view.getTag()).intValue();

	    	for (int index=0; index < (Integer)view.getTag(); ++index) {
	    		if (!(getItem(index) instanceof ImageAttachment)) {
	    			--currentIndex;
	    		}
	    	}

			Intent intent = new Intent();
			intent.setClass(getContext(), ImagePagerActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("current", currentIndex);
			// The images travel through the static ImageHolder, not the intent; only the type and
			// the start index are sent as extras.
			ImageHolder.setImages(imageSources);

			getContext().startActivity(intent);
		} else if (item instanceof VideoAttachment) {

			// The player opens the path returned by encryptToTimestampedFile, not the attachment's
			// stored path.
			String domain_path = SDCardManager.encryptToTimestampedFile(item.getPath());

			Intent intent = new Intent(getContext(), VideoPlayer.class);
	        intent.setDataAndType(Uri.fromFile(new File(domain_path)), "video/*");
			getContext().startActivity(intent);
		} else if (item instanceof FileAttachment) {		
			
			String domain_path = SDCardManager.encryptToTimestampedFile(item.getPath());
			Intent intent = null;
					
        	// The first matching file type wins; an unmatched type leaves intent null and shows a
        	// long toast instead.
        	if (FileUtils.isWordFile(domain_path)) {
        		intent = FileIntentBuilder.getWordIntent(new File(domain_path));
        	} else if (FileUtils.isExcelFile(domain_path)) {
        		intent = FileIntentBuilder.getExcelIntent(new File(domain_path));
        	} else if (FileUtils.isPptFile(domain_path)) {
        		intent= FileIntentBuilder.getPptIntent(new File(domain_path));
        	} else if (FileUtils.isPdfFile(domain_path)) {
        		intent= FileIntentBuilder.getPdfIntent(new File(domain_path));
        	} else if (FileUtils.isTextFile(domain_path)) {
        		intent = FileIntentBuilder.getTextIntent( new File(domain_path));
        	} else if (FileUtils.isHtmlFile(domain_path)) {
        		intent= FileIntentBuilder.getHtmlIntent(new File(domain_path));
        	} else if (FileUtils.isChmFile(domain_path)) {
        		intent= FileIntentBuilder.getChmIntent(new File(domain_path));
        	} else if (FileUtils.isAudioFile(domain_path)) {
        		intent= FileIntentBuilder.getAudioIntent(new File(domain_path));
        	}
        	
        	if (intent != null) {
        		getContext().startActivity(intent);
        	} else {
        		Toast.makeText(getContext(), "系统不支持该类型文件！", Toast.LENGTH_LONG).show();
        	}
		}
	}

	@Override
	public boolean onLongClick(View view) {
		Log.i("GridView", "On Item Long Click " + view.getTag());
		
		// The message depends on the attachment type; delete and cancel go to listeners bound to
		// this adapter and to the pressed view.
		if(editMode) {
			Attachment item = (Attachment)getItem((Integer)view.getTag());
			String message = "";

			if (item instanceof ImageAttachment) {
				message = "是否删除该图片";
			} else if (item instanceof VideoAttachment) {
				message = "是否删除该视频";
			} else {
				message = "是否删除该文件";
			}

			DialogHelper.showDoubleButtonDialog(message,
					null, "删除",new AttachmentDeleteListener(this, view), "取消", new AttachmentCancelListener(this),
					getContext());
		}
		
		// Returning editMode means the long press is consumed only while editing; otherwise the
		// normal click may still follow.
		return editMode;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Dims on press and restores on release or cancel; returning false leaves the event to the
		// click and long-click listeners.
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			applyDimFilter((ImageView) v, -15);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			applyDimFilter((ImageView) v, 0);
			break;
		default:
			break;
			
		}

		return false;
	}

}
