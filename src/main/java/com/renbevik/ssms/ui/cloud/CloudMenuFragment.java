/*
 * Shows a menu of four tiles and opens a separate cloud screen for pictures, audio, video or text
 * chat. onCreateView inflates the layout and registers this fragment as the click listener of
 * every tile, and onClick maps the tapped view's id to the activity to launch.
 */
package com.renbevik.ssms.ui.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbevik.ssms.R;

public class CloudMenuFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view; any id other than the four registered tiles
        // falls to default and does nothing.
        switch (v.getId()) {
            case R.id.mx_clouds_photo_ll:
            {
                Intent intent = new Intent(getActivity(), CloudPictureActivity.class);
                startActivity(intent);
            } break;
            case R.id.mx_clouds_audio_ll:
            {
                Intent intent = new Intent(getActivity(), CloudAudioActivity.class);
                startActivity(intent);
            } break;
            case R.id.mx_clouds_video_ll:
            {
                Intent intent = new Intent(getActivity(), CloudVideoActivity.class);
                startActivity(intent);
            } break;
            case R.id.mx_clouds_chat_ll:
            {
                Intent intent = new Intent(getActivity(), CloudTextActivity.class);
                startActivity(intent);
            } break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.mx_clouds_fragment, container, false);
        view.findViewById(R.id.mx_clouds_photo_ll).setOnClickListener(this);
        view.findViewById(R.id.mx_clouds_audio_ll).setOnClickListener(this);
        view.findViewById(R.id.mx_clouds_video_ll).setOnClickListener(this);
        view.findViewById(R.id.mx_clouds_chat_ll).setOnClickListener(this);
        return view;
    }
}
