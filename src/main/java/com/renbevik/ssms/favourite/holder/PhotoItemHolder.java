/*
 * Adds the photo thumbnail view to the common favourite row holder, binding the base views first
 * and then the same content ImageView id as the image holder.
 */
package com.renbevik.ssms.favourite.holder;

import android.view.View;
import android.widget.ImageView;

import com.renbevik.ssms.R;

public class PhotoItemHolder extends FavouriteItemHolder {
    // 图片缩略图
    public ImageView contentImageView;

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        contentImageView = (ImageView) view.findViewById(R.id.mx_favourite_item_content_iv);
    }
}
