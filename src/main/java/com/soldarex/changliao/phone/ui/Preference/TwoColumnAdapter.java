/*
 * Supplies two-column rows to a TwoColumnLayout's list, one row per owner item, pairing a label
 * with the number at the same position.
 */
package com.soldarex.changliao.phone.ui.Preference;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevik.ssms.R;

class TwoColumnAdapter extends BaseAdapter {
    TwoColumnAdapter(final TwoColumnLayout owner) {
        this.owner = owner;
    }

    final TwoColumnLayout owner;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(owner.getContext()).inflate(R.layout.custom_dialog_two_column, null);
        TextView text = (TextView) view.findViewById(R.id.custom_dialog_two_textview_1);
        TextView textView2 = (TextView) view.findViewById(R.id.custom_dialog_two_textview_2);
        // TextView.setText(int) treats the value as a string resource id, so each entry of items
        // must name a string resource.
        text.setText(owner.items[position]);
        // Concatenating with an empty string turns the number into text (42 becomes "42") and
        // avoids the resource-id overload; values needs at least as many entries as items.
        textView2.setText("" + owner.values[position]);
        return view;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return owner.items.length;
    }
}
