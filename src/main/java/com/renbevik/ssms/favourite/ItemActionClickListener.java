/*
 * Forwards a tap on a favourite row to the adapter's activity through selectFavourite, with the
 * holder and the list position fixed when the listener was made.
 */
package com.renbevik.ssms.favourite;

import android.view.View;

class ItemActionClickListener implements View.OnClickListener {
    private final FavouriteViewAdapter adapter;
    private final FavouriteMessage holder;
    private final int position;

    ItemActionClickListener(FavouriteViewAdapter adapter, FavouriteMessage holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.selectFavourite(holder, position);
    }
}
