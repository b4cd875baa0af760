/*
 * Lists ConversationItem entries as single-line dropdown rows that read the name, a space, then
 * the address.
 */
package com.renbevik.ssms.ui.compose;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renbevik.ssms.conversation.ConversationItem;

import java.util.ArrayList;

public class ContactItemAdapter extends ArrayAdapter {

    Context context;

    public ContactItemAdapter(Context context, int resource, ArrayList arrayList) {
        super(context, resource, arrayList);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every item must be a ConversationItem, otherwise this cast throws.
        ConversationItem ci = (ConversationItem) super.getItem(position);
        TextView textView = null;

        // Text size 18, black color and padding 5 are set only when a row is first inflated.
        // Recycled rows keep that styling and only get new text, so a name "Home" with address
        // "12345" shows "Home 12345".
        if (convertView == null) {
            textView = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, null);
            textView.setText(ci.getName() + " " + ci.getAddress());
            textView.setTextSize(18);
            textView.setTextColor(Color.BLACK);
            textView.setPadding(5, 5, 5, 5);
        } else {
            textView = (TextView) convertView;
            textView.setText(ci.getName() + " " + ci.getAddress());
        }

        return textView;
    }
}
