/*
 * Shows RingItem entries as rows of a title and a check box whose state copies each item's checked
 * flag.
 */
package com.renbevik.ssms.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renbevik.ssms.R;

import java.util.List;

public class RingsListAdapter extends ArrayAdapter {

  private List items;

  private Context context;

  public RingsListAdapter(Context context, int textViewResourceId, List items) {
    super(context, textViewResourceId, items);
    this.context = context;
    this.items = items;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A new row is inflated on every call without reusing convertView, and the holder stored as
    // its tag is not read back here.
    View view = LayoutInflater.from(context).inflate(
        R.layout.mh_settings_rings_item, null);
    RingsViewHolder holder = new RingsViewHolder();
    holder.title = (TextView) view.findViewById(R.id.setting_rings_text);
    holder.checkBox = (CheckBox) view.findViewById(R.id.setting_rings_cb);
    view.setTag(holder);
    // The raw list must hold RingItem objects, or this cast throws ClassCastException.
    RingItem item = (RingItem) items.get(position);
    String title = item.getTitle();
    if (item.isChecked()) {
      holder.checkBox.setChecked(true);
    } else {
      holder.checkBox.setChecked(false);
    }
    holder.title.setText(title);
    return view;
  }

}
