/*
 * Adds the text content view to the common favourite row holder; bindViews runs the base lookups
 * first, then finds the content TextView.
 */
package com.renbevik.ssms.favourite.holder;

import android.view.View;
import android.widget.TextView;

import com.renbevik.ssms.R;

public class TextItemHolder extends FavouriteItemHolder {
    // 文本内容
    public TextView contentTextView;

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        contentTextView = (TextView) view.findViewById(R.id.mx_favourite_item_content_tv);
    }
}
