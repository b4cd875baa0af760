package com.renbevik.ssms.ui.compose.group.share;

import android.graphics.Bitmap;

class ShareImageListener extends com.b.a.b.a.h {
    final GroupShareListAdapter adapter;

    ShareImageListener(GroupShareListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    /**
     * The override of a is empty, so a bitmap passed to it is not shown anywhere.
     */
    @Override
    public void a(Bitmap paramBitmap) {
    }
}
