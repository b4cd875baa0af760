/*
 * CursorAdapter that shows one contact's call-log rows. newView inflates a row and caches its
 * child views in a CallLogViewHolder tag, and bindView reads the DATE, TYPE, DURATION and _ID
 * columns of the cursor's current row into that holder. Only the top row shows the history icon,
 * and missed calls get their own colour for both type and date text. DateFormatUtils turns the raw
 * date and duration into display strings.
 */
package com.soldarex.mihua.ui.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarex.changliao.utils.DateFormatUtils;
import com.renbevik.ssms.R;

public class ContactInfoCallLogAdapter extends CursorAdapter {

    /**
     * Starts with no context and no cursor, so the list stays empty until a cursor is supplied
     * through CursorAdapter's changeCursor or swapCursor.
     */
    protected ContactInfoCallLogAdapter() {
        super(null, null);
    }


    @Override
    public View newView(Context context, Cursor cur, ViewGroup parent) {
        LayoutInflater li = LayoutInflater.from(context);
        // With a null parent the row root's layout_ parameters are not applied against the list.
        View v = li.inflate(R.layout.mh_contact_info_call_log_list_item, null);
        CallLogViewHolder holder = new CallLogViewHolder();
        holder.historyIcon = (ImageView) v.findViewById(R.id.mh_contact_info_call_log_item_history);
        holder.typeText = (TextView) v.findViewById(R.id.mh_contact_info_call_log_item_type);
        holder.dateText = (TextView) v.findViewById(R.id.mh_contact_info_call_log_item_date);
        holder.durationText = (TextView) v.findViewById(R.id.mh_contact_info_call_log_item_duration);
        // The tag lets bindView reach the child views of a recycled row without calling
        // findViewById again.
        v.setTag(holder);
        return v;
    }

    @Override
    public void bindView(View v, Context context, Cursor cur) {

        CallLogViewHolder holder = (CallLogViewHolder) v.getTag();
        long phoneDate = cur.getLong(cur.getColumnIndex(CallLog.Calls.DATE));
        int phoneType = cur.getInt(cur.getColumnIndex(CallLog.Calls.TYPE));
        int duration = cur.getInt(cur.getColumnIndex(CallLog.Calls.DURATION));

        // Kept on the holder so a delete listener built with this holder can remove this entry.
        holder.callLogId = cur.getInt(cur.getColumnIndex(CallLog.Calls._ID));


        // Position 0 is the cursor's first row, so it alone shows the icon; INVISIBLE rather than
        // GONE keeps the icon's space so every row lays out the same.
        if (cur.getPosition() == 0) {
            holder.historyIcon.setVisibility(View.VISIBLE);
        } else {
            holder.historyIcon.setVisibility(View.INVISIBLE);
        }
        // Types other than these three set no text or colour here, so a recycled view keeps what
        // it showed for its previous row.
        if (phoneType == CallLog.Calls.MISSED_TYPE) {
            holder.typeText.setTextColor(context.getResources().getColor(R.color.mh_call_log_text_missed));
            holder.typeText.setText(R.string.mh_call_log_type_missed);
            holder.dateText.setTextColor(context.getResources().getColor(R.color.mh_call_log_text_missed));
        } else if (phoneType == CallLog.Calls.INCOMING_TYPE) {
            holder.typeText.setTextColor(context.getResources().getColor(R.color.mh_call_log_type_normal));
            holder.typeText.setText(R.string.mh_call_log_type_incoming);
            holder.dateText.setTextColor(context.getResources().getColor(R.color.mh_call_log_type_normal));
        } else if (phoneType == CallLog.Calls.OUTGOING_TYPE) {
            holder.typeText.setTextColor(context.getResources().getColor(R.color.mh_call_log_type_normal));
            holder.typeText.setText(R.string.mh_call_log_type_outgoing);
            holder.dateText.setTextColor(context.getResources().getColor(R.color.mh_call_log_type_normal));
        }

        // The platform stores DATE in milliseconds since the epoch and DURATION in seconds.
        holder.dateText.setText(DateFormatUtils.getTransString2(phoneDate));
        holder.durationText.setText(DateFormatUtils.getCallingString(duration));
    }
}
