/*
 * Adapts call-log cursor rows into list items for both lists in CallLogActivity. newView inflates
 * calllog_item and stores its child views in a CallLogHolder set as the view's tag; bindView fills
 * that holder from the current row, including the row id and normalised number that
 * CallLogActivity reads back from the tag on clicks.
 */
package com.soldarex.changliao.phone.ui.calllog;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.CallLog.Calls;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarex.changliao.contact.ContactUtils;
import com.soldarex.changliao.utils.CallUtils;
import com.soldarex.changliao.utils.DateFormatUtils;
import com.renbevik.ssms.R;

public class CallLogListAdapter extends CursorAdapter {
    Context context;

    /**
     * The two-argument CursorAdapter constructor turns on automatic requery when the cursor's
     * content changes.
     */
    public CallLogListAdapter(Context context, Cursor c) {
        super(context, c);
    }

    /**
     * id and phoneNumber are overwritten on every bind, so they match the row a recycled view
     * currently shows.
     */
    class CallLogHolder {
        TextView nameText;
        TextView numberText;
        TextView typeText;
        TextView timeText;
        ImageView statusImage;
        String phoneNumber;
        int id;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The tag is set in newView, so every view reaching bindView already has a holder.
        CallLogHolder holder = (CallLogHolder) view.getTag();
        long time = cursor.getLong(cursor.getColumnIndex(Calls.DATE));
        int type = cursor.getInt(cursor.getColumnIndex(Calls.TYPE));
        holder.id = cursor.getInt(cursor.getColumnIndex(Calls._ID));
        holder.phoneNumber = CallUtils.getCallPhone(cursor.getString(cursor.getColumnIndex(Calls.NUMBER)));
        holder.nameText.setText(ContactUtils.getNameByAddress(holder.phoneNumber, context));
        // Missed calls show the name in red, all other types in near-black.
        if (type == Calls.MISSED_TYPE) {
            holder.nameText.setTextColor(Color.RED);
        } else {
            holder.nameText.setTextColor(0xff080808);
        }

        // The number line is shown only when the number belongs to an existing contact; otherwise
        // it is removed from the layout.
        if (ContactUtils.isContactExist(holder.phoneNumber, context)) {
            holder.numberText.setVisibility(View.VISIBLE);
            holder.numberText.setText(holder.phoneNumber);
        } else {
            holder.numberText.setVisibility(View.GONE);
        }
        holder.typeText.setText("加密电话");

        // INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned whether or not
        // the call was outgoing.
        holder.statusImage.setVisibility(type == Calls.OUTGOING_TYPE ? View.VISIBLE : View.INVISIBLE);
        holder.timeText.setText(DateFormatUtils.getTransString2(time));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated with a null parent, so the item's own root layout parameters from the parent
        // are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.calllog_item, null);
        CallLogHolder holder = new CallLogHolder();
        holder.nameText = (TextView) view.findViewById(R.id.calllog_name);
        holder.numberText = (TextView) view.findViewById(R.id.calllog_number);
        holder.typeText = (TextView) view.findViewById(R.id.calllog_type);
        holder.statusImage = (ImageView) view.findViewById(R.id.calllog_status);
        holder.timeText = (TextView) view.findViewById(R.id.calllog_time);
        view.setTag(holder);
        return view;
    }

}
