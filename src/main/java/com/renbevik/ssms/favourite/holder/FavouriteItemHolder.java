/*
 * Holds the views every favourite list row shares: portrait, name, time and a selection checkbox.
 * bindViews looks them up once from a row view; the audio, image, photo and text holders call it
 * first and then find their own content view.
 */
package com.renbevik.ssms.favourite.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevik.ssms.R;

public class FavouriteItemHolder {
    // 头像
    public ImageView portraitView;
    // 名字
    public TextView nameView;
    // 时间
    public TextView timeView;
    // 选择框
    public CheckBox checkBox;

    public void bindViews(View view) {
        portraitView = (ImageView) view.findViewById(R.id.mx_favourite_item_portrait_iv);
        nameView = (TextView) view.findViewById(R.id.mx_favourite_item_name_tv);
        timeView = (TextView) view.findViewById(R.id.mx_favourite_item_time_tv);
        checkBox = (CheckBox) view.findViewById(R.id.mx_favourite_item_cb);
    }
}
