/*
 * Feeds the feedback image grid straight from the activity's selectedImagePaths, not from the
 * ArrayAdapter's own list, which stays empty. Each image cell shows a decoded thumbnail with a
 * delete button. While fewer than five images are chosen, one trailing cell shows an add icon
 * without a delete button.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.utils.BitmapUtils;

class ImageGridAdapter extends ArrayAdapter {

    final FeedbackActivity activity;

    public ImageGridAdapter(FeedbackActivity activity, Context context) {
        super(context, 0);
        this.activity = activity;
    }

    // 最多5张图片，未满时末尾多显示一个添加按钮
    @Override
    public int getCount() {
        // e.g. two images give 3 cells, the last being the add slot; five images give exactly 5
        // cells and no add slot.
        return (activity.selectedImagePaths.size() == 5) ? activity.selectedImagePaths.size() : (activity.selectedImagePaths.size() + 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageGridHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.mx_feedback_img_item, parent, false);

            holder = new ImageGridHolder(this);
            holder.thumbnailView = (ImageView) convertView.findViewById(R.id.mx_feedback_img_item_iv);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.mx_feedback_img_item_delete_iv);
            convertView.setTag(holder);
        } else {
            holder = (ImageGridHolder) convertView.getTag();
        }
        // The delete view is made visible again on every bind because a recycled cell may come
        // from the add slot, where it was hidden.
        holder.deleteView.setVisibility(View.VISIBLE);
        if (activity.selectedImagePaths.size() == 5) {
            holder.thumbnailView.setImageBitmap(BitmapUtils.decodeBitmap((String) activity.selectedImagePaths.get(position)));
        } else {
            if (position == activity.selectedImagePaths.size()) {
                holder.thumbnailView.setImageResource(R.drawable.mx_feedback_item_img_add);
                holder.deleteView.setVisibility(View.GONE);
            } else {
                holder.thumbnailView.setImageBitmap(BitmapUtils.decodeBitmap((String) activity.selectedImagePaths.get(position)));
            }
        }
        // A new listener is attached on each bind so it always carries this cell's current
        // position.
        holder.deleteView.setOnClickListener(new ImageDeleteClickListener(this, position));

        return convertView;
    }
}
