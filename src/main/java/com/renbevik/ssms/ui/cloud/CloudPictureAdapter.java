/*
 * Supplies the grid cells of the cloud picture screen, reading its rows straight from the
 * activity's items list and using the activity's image loader, display options and media type.
 * Each cell shows a thumbnail fetched by URL and, in edit mode, a checkbox and an overlay that
 * mirror the item's selected flag. setEditMode only stores the flag, so visible cells change on
 * their next getView.
 */
package com.renbevik.ssms.ui.cloud;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.cloud.ApiUrls;

public class CloudPictureAdapter extends BaseAdapter {
    final CloudPictureActivity activity;

    private boolean editMode = false;

    public CloudPictureAdapter(CloudPictureActivity activity) {
        this.activity = activity;
    }

    public void setEditMode(boolean mode) {
        editMode = mode;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells until the activity has items.
        return activity.items == null ? 0 : activity.items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Rows are looked up by position in activity.items, so the position doubles as the id.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        // A new cell is inflated only when no recycled one is offered. The steps below set the
        // checkbox visibility and overlay on every bind, so a recycled cell takes on the current
        // item's state.
        if (v == null) {
            v = activity.getLayoutInflater().inflate(
                    R.layout.mh_cloud_media_item, parent, false);
        }

        // Every entry in activity.items must be an ApiUrls, or this cast throws.
        ApiUrls item = (ApiUrls) activity.items.get(position);

        ImageView displayImageView = (ImageView) v
                .findViewById(R.id.cloud_item_thumb_iv);

        CheckBox cb = (CheckBox) v.findViewById(R.id.cloud_item_checkbox);

        ImageView viewTheImage = (ImageView) v.findViewById(R.id.cloud_item_click_iv);

        // In edit mode, both the checkbox and the overlay follow item.isSelected(). Outside edit mode the
        // checkbox is hidden and the default selector is restored.
        if (editMode == true) {
            cb.setVisibility(View.VISIBLE);

            if (item.isSelected()) {
                cb.setChecked(true);
                viewTheImage.setImageResource(R.drawable.mh_settings_item_bg_press);
            } else {
                cb.setChecked(false);
                viewTheImage.setImageResource(R.drawable.mh_settings_item_bg_selector);
            }


        } else {
            cb.setVisibility(View.INVISIBLE);
            viewTheImage.setImageResource(R.drawable.mh_settings_item_bg_selector);
        }

        // The thumbnail path is built from item.getId() and mediaType. ThumbLoadListener receives the
        // load callbacks.
        String path = ApiUrls.getThumbnailItemUrl(item.getId(), activity.mediaType);

        // A new ThumbLoadListener, tied to this adapter, is created for each bind.
        activity.imageLoader.displayImage(path, displayImageView, activity.displayOptions, new ThumbLoadListener(this));


        return v;
    }

}
