/*
 * Home screen of the favourites section, with one tile for each kind of saved content.
 * onCreateView routes all six tiles to onClick. onClick opens the matching screen with the current
 * box number and the MessageType ordinal as extras. The photo, audio, video and document screens
 * open only if SDCardManager.ensureDirectories succeeds; otherwise a short toast is shown. The
 * chat and note screens open without that check.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.safebox.DocumentActivity;

public class FavouriteFragment extends Fragment implements View.OnClickListener {

    /**
     * Read once when the fragment object is built, so a later password switch is not seen by this
     * instance.
     */
    private int boxNo = PasswordManager.getCurrentPasswordId();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mx_favourite_photo_ll:
                // If the directories cannot be ensured, nothing is started and only the toast
                // appears.
                if (SDCardManager.ensureDirectories()) {
                    // "type" carries an enum ordinal, so the receiving screen has to read it
                    // against the same MessageType ordering.
                    startActivity(new Intent(getActivity(), FavouritePhotosActivity.class)
                            .putExtra("BoxNO", boxNo)
                            .putExtra("type", MessageType.IMAGE.ordinal()));
                } else {
                    Toast.makeText(getActivity(), R.string.sdcard_unavailable, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.mx_favourite_audio_ll:
                if (SDCardManager.ensureDirectories()) {
                    startActivity(new Intent(getActivity(), FavouriteSoundsActivity.class)
                            .putExtra("BoxNO", boxNo)
                            .putExtra("type", MessageType.AUDIO.ordinal()));
                } else {
                    Toast.makeText(getActivity(), R.string.sdcard_unavailable, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.mx_favourite_video_ll:
                if (SDCardManager.ensureDirectories()) {
                    startActivity(new Intent(getActivity(), FavouriteVideosActivity.class)
                            .putExtra("BoxNO", boxNo)
                            .putExtra("type", MessageType.VIDEO.ordinal()));
                } else {
                    Toast.makeText(getActivity(), R.string.sdcard_unavailable, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.mx_favourite_chat_ll:
                // The conversations screen opens without the directory check, since it is tagged
                // as TEXT.
                startActivity(new Intent(getActivity(), FavouriteConversationsActivity.class)
                        .putExtra("BoxNO", boxNo)
                        .putExtra("type", MessageType.TEXT.ordinal()));
                break;

            case R.id.mx_favourite_note_ll:
                // The note list is started with no extras at all.
                startActivity(new Intent(getActivity(), FavouriteNoteListActivity.class));
                break;

            case R.id.mx_favourite_decument_ll:
                if (SDCardManager.ensureDirectories()) {
                    // Documents open in the safebox DocumentActivity, tagged with the FILE
                    // ordinal.
                    startActivity(new Intent(getActivity(), DocumentActivity.class)
                            .putExtra("BoxNO", boxNo)
                            .putExtra("type", MessageType.FILE.ordinal()));
                } else {
                    Toast.makeText(getActivity(), R.string.sdcard_unavailable, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        View view = inflater.inflate(R.layout.mx_favourites_fragment, container, false);
        view.findViewById(R.id.mx_favourite_photo_ll).setOnClickListener(this);
        view.findViewById(R.id.mx_favourite_audio_ll).setOnClickListener(this);
        view.findViewById(R.id.mx_favourite_video_ll).setOnClickListener(this);
        view.findViewById(R.id.mx_favourite_chat_ll).setOnClickListener(this);
        view.findViewById(R.id.mx_favourite_note_ll).setOnClickListener(this);
        view.findViewById(R.id.mx_favourite_decument_ll).setOnClickListener(this);
        return view;
    }
}
