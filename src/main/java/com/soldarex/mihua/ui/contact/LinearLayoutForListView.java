/*
 * LinearLayout that only stores an adapter and item click and long-click listeners. The setters
 * keep the references and getAdapter returns the stored adapter; this class builds no rows and
 * attaches neither listener.
 */
package com.soldarex.mihua.ui.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class LinearLayoutForListView extends LinearLayout {

    private BaseAdapter adapter;

    /**
     * Both listeners start null and are only stored here.
     */
    private OnClickListener itemClickListener = null;
    private OnLongClickListener itemLongClickListener = null;

    public LinearLayoutForListView(Context context) {
        super(context);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnItemClickListener(OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

}
