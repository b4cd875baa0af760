/*
 * Handles taps in the file chooser's option list after checking that the storage directories
 * exist; if they cannot be made, it shows a toast and stops. pickType 1 offers images (take a
 * photo, pick from the gallery, pick from favourite photos), and pickType 2 offers the same three
 * choices for videos. Each choice launches an activity for a result under its own request code: 8
 * and 9 for images, 4, 3 and 5 for videos. Taking a photo instead stores the Uri returned by
 * ImageUtils.takePhoto in the static cameraUri.
 */
package com.renbevik.ssms.ui.compose;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.soldarex.camera.VideoCamera;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.favourite.FavouritePhotosActivity;
import com.renbevik.ssms.ui.favourite.FavouriteVideosActivity;
import com.renbevik.ssms.utils.ImageUtils;

class FileChooserItemClickListener implements AdapterView.OnItemClickListener {
    final FileChooserActivity activity;

    FileChooserItemClickListener(FileChooserActivity context) {
        this.activity = context;
    }

    public void onItemClick(AdapterView adapter, View view, int position, long id) {
        if (!SDCardManager.ensureDirectories()) {
            SSMSApplication.showToast(R.string.sdcard_unavailable);
            return;
        }
        // A position outside 0 to 2, or a pickType other than 1 or 2, falls through without
        // launching anything.
        if (activity.pickType == 1) {
            switch (position) {
                case 0:
                    FileChooserActivity.cameraUri = ImageUtils.takePhoto(1, activity);
                    break;

                case 1:
                    Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    activity.startActivityForResult(intent, 8);

                    break;

                case 2:
                    Intent intent2 = new Intent(activity, FavouritePhotosActivity.class);
                    int boxNo = PasswordManager.getCurrentPasswordId();
                    intent2.putExtra("BoxNO", boxNo);
                    intent2.putExtra("mode", 2);
                    activity.startActivityForResult(intent2, 9);
                    break;
            }
        } else if (activity.pickType == 2) {
            switch (position) {
                case 0:
                    /* Take Videos */
                    Intent intent3 = new Intent(activity,VideoCamera.class);
                    // These follow the MediaStore contract: quality 1 is high quality, the size
                    // limit is in bytes (10,000,000, about 10 MB) and the duration limit is in
                    // seconds (30).
                    intent3.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    intent3.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 10000000);
                    intent3.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
                    activity.startActivityForResult(intent3, 4);
                    break;

                case 1:
                    /* Choose Videos */
                    Intent intent4 = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    intent4.setType("video/*");
                    activity.startActivityForResult(intent4, 3);
                    break;

                case 2:
                    /* Favourite Videos */
                    Intent intent6 = new Intent(activity,FavouriteVideosActivity.class);
                    int boxNo2 = PasswordManager.getCurrentPasswordId();
                    intent6.putExtra("BoxNO", boxNo2);
                    intent6.putExtra("mode", 2);
                    activity.startActivityForResult(intent6, 5);
                    break;
            }
        }
    }
}
