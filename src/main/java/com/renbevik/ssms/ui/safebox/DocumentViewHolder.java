/*
 * Caches the views of one list row, so DocumentListAdapter.getView can rebind a recycled row
 * without looking its views up again.
 */
package com.renbevik.ssms.ui.safebox;

import android.widget.CheckBox;
import android.widget.TextView;

class DocumentViewHolder {
        final DocumentListAdapter adapter;
        public TextView nameText;
        public TextView sizeText;
        public TextView timeText;
        public CheckBox checkBox;

    DocumentViewHolder(DocumentListAdapter adapter) {
        this.adapter = adapter;
    }
    }
