/*
 * Lists the box-mode interval names from the owning activity and puts a trailing check drawable on
 * the row whose interval time equals the activity's selectBoxTime. Each row index reads both
 * intervalName and intervalTime, so the two arrays must have the same length.
 */
package com.renbevik.ssms.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renbevik.ssms.R;

class BoxTimeAdapter extends ArrayAdapter<String>
{
    final SettingsBoxModeActivity activity;

    public BoxTimeAdapter(SettingsBoxModeActivity activity, Context context)
    {
        super(context, 0);
        this.activity = activity;
    }

    @Override
    public int getCount()
    {
        // The count comes from intervalName because the adapter is built with resource 0 and holds
        // no items of its own.
        return activity.intervalName.length;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        BoxTimeViewHolder holder;
        // Rows are recycled: a new view is inflated and tagged with a holder only when convertView
        // is null, and otherwise the holder stored in the tag is reused.
        if (view == null)
        {
            view = LayoutInflater.from(this.activity).inflate(R.layout.mx_settings_box_time_item, parent, false);
            holder = new BoxTimeViewHolder(activity);
            holder.contentText = (TextView) view.findViewById(R.id.mx_settings_box_time_item_content_tv);
            view.setTag(holder);
        }
        else
        {
            holder = (BoxTimeViewHolder) view.getTag();
        }
        holder.contentText.setText(activity.intervalName[position]);
        long time = activity.selectBoxTime;
        if (time == activity.intervalTime[position])
            holder.contentText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    activity.getResources().getDrawable(R.drawable.mx_settings_box_time_item_selected), null);
        else
        {
            // The drawable is cleared because a recycled row may still carry the check mark from
            // its previous position.
            holder.contentText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        return view;
    }
}
