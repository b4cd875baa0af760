/*
 * Opens the image pager on a favourite image when its row is tapped, or shows a short toast if no
 * file exists at the holder's path. Before starting the activity it stores the adapter's collected
 * images in ImageHolder's static slot and passes the adapter's imageOffset as the "current" extra.
 */
package com.renbevik.ssms.favourite;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.imagebrowser.ImageHolder;
import com.renbevik.ssms.ui.imagebrowser.ImagePagerActivity;

import java.io.File;

class ImageBrowseClickListener implements View.OnClickListener {
    private final FavouriteViewAdapter adapter;
    private final FavouriteMessage holder;

    ImageBrowseClickListener(FavouriteViewAdapter adapter, FavouriteMessage holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        File file = new File(holder.getFilePath());
        if (file.exists()) {
            Intent intent = new Intent(adapter.context, ImagePagerActivity.class);
            // 图片浏览
            intent.putExtra("type", 0);
            ImageHolder.setImages(adapter.collectImages(holder));
            // imageOffset is read only after collectImages has run, so it holds whatever value
            // that call left in the adapter.
            intent.putExtra("current", adapter.imageOffset);
            adapter.context.startActivity(intent);
        } else {
            Toast.makeText(adapter.context, R.string.file_not_exist, Toast.LENGTH_SHORT).show();
        }
    }
}
