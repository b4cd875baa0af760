/*
 * Shows the favourites category menu and routes each tapped tile to the screen for that kind of
 * saved item. Each tile click reads the box number received at creation and passes it on, with a
 * message-type ordinal, to the target screen. Before routing, the SD card directories are checked;
 * when that check fails, only chat records and notes open, and the media and document tiles show
 * an unavailable message instead. The title's right button only shows a toast.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.safebox.DocumentActivity;

public class FavouriteCategoryActivity extends BaseActivity {
    /**
     * Box number taken from the launching intent's "BoxNO" extra in onCreate (0 when absent) and
     * forwarded unchanged to most child screens.
     */
    int boxNo;

    public void onClick(final View v) {
        super.onClick(v);

        // The directory check runs on every click, so a card that is mounted or removed while this
        // screen is open changes the routing on the next tap.
        if (SDCardManager.ensureDirectories() == true) {
            /**
             * SDCard is available
             */

            switch (v.getId()) {
                case R.id.favourites_chat_record_layout:
                    // Each media screen receives the same box number plus the ordinal of its
                    // MessageType, for example TEXT for chat records and IMAGE for photos, as the
                    // "type" extra.
                    startActivity(new Intent(this, FavouriteConversationsActivity.class).putExtra("BoxNO", this.boxNo)
                            .putExtra("type", MessageType.TEXT.ordinal()));
                    break;
                case R.id.favourites_photo_layout:
                    startActivity(new Intent(this, FavouritePhotosActivity.class).putExtra("BoxNO", this.boxNo)
                            .putExtra("type", MessageType.IMAGE.ordinal()));
                    break;
                case R.id.favourites_sound_layout:
                    startActivity(new Intent(this, FavouriteSoundsActivity.class).putExtra("BoxNO", this.boxNo)
                            .putExtra("type", MessageType.AUDIO.ordinal()));
                    break;
                case R.id.favourites_video_layout:
                    startActivity(new Intent(this, FavouriteVideosActivity.class).putExtra("BoxNO", this.boxNo)
                            .putExtra("type", MessageType.VIDEO.ordinal()));
                    break;
                case R.id.favourites_note_layout:
                    // The note list is opened with no extras, so it does not depend on the box
                    // number.
                    startActivity(new Intent(this, FavouriteNoteListActivity.class));
                    break;
                case R.id.favourites_decument_layout:
                    startActivity(new Intent(this, DocumentActivity.class).putExtra("BoxNO", this.boxNo)
                            .putExtra("type", MessageType.FILE.ordinal()));
                    break;
                default:
                    break;
            }
        } else {
            /**
             * SDCard is unavailable, only Chat Record and Note are available
             */
            switch (v.getId()) {
                case R.id.favourites_chat_record_layout:
                    startActivity(new Intent(this, FavouriteConversationsActivity.class).putExtra("BoxNO", this.boxNo)
                            .putExtra("type", MessageType.TEXT.ordinal()));
                    break;
                case R.id.favourites_note_layout:
                    startActivity(new Intent(this, FavouriteNoteListActivity.class));
                    break;
                case R.id.favourites_photo_layout:
                case R.id.favourites_sound_layout:
                case R.id.favourites_video_layout:
                case R.id.favourites_decument_layout:
                    // All four storage-backed tiles share this toast and then drop through to
                    // default, which only breaks.
                    Toast.makeText(this, R.string.sdcard_unavailable, Toast.LENGTH_SHORT).show();
                default:
                    break;
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mh_favourites);

        setRightBtnBackground(R.drawable.mh_title_search_btn_selector);
        setTitleText(R.string.favourites_title);

        findViewById(R.id.favourites_photo_layout).setOnClickListener(this);
        findViewById(R.id.favourites_decument_layout).setOnClickListener(this);
        findViewById(R.id.favourites_video_layout).setOnClickListener(this);
        findViewById(R.id.favourites_note_layout).setOnClickListener(this);
        findViewById(R.id.favourites_sound_layout).setOnClickListener(this);
        findViewById(R.id.favourites_chat_record_layout).setOnClickListener(this);
        // Read after the listeners are attached but still inside onCreate, so it is set before any
        // click can be delivered.
        this.boxNo = getIntent().getIntExtra("BoxNO", 0);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onRightBtnClick() {
        super.onRightBtnClick();
        // The search button has no behaviour beyond this placeholder toast.
        showToast("功能开发中...");

    }

    protected void onStop() {
        super.onStop();
    }

}
