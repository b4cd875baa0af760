/*
 * Opens the favourite video viewer when a video row is tapped, or shows a short toast if no file
 * exists at the holder's path. The favourite is handed over as the String array from
 * Favourites.itemToStrings under the "favourite" extra, so the viewer rebuilds it from those
 * strings rather than from the holder object.
 */
package com.renbevik.ssms.favourite;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.favourite.FavouriteVideoViewerActivity;

import java.io.File;

class VideoOpenClickListener implements View.OnClickListener {
    private final FavouriteViewAdapter adapter;
    private final FavouriteMessage holder;

    VideoOpenClickListener(FavouriteViewAdapter adapter, FavouriteMessage holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        File file = new File(holder.getFilePath());
        // The check runs on every tap, so a file deleted after the list was built gets the toast
        // instead of the viewer.
        if (file.exists()) {
            String[] favourite = Favourites.itemToStrings(holder);
            Intent intent = new Intent(adapter.context, FavouriteVideoViewerActivity.class);
            intent.putExtra("favourite", favourite);
            adapter.context.startActivity(intent);
        } else {
            Toast.makeText(adapter.context, R.string.file_not_exist, Toast.LENGTH_SHORT).show();
        }
    }
}
