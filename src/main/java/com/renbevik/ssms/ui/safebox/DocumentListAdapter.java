/*
 * Renders each FavouriteMessage as a row showing file name, formatted size, short timestamp and a
 * checkbox. Name and size are read from the file on disk at the message's path; the time comes
 * from the message's stored time string. The checkbox appears only in selection mode and mirrors
 * each message's selected flag.
 */
package com.renbevik.ssms.ui.safebox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.TimeUtils;

import java.io.File;
import java.util.List;

public class DocumentListAdapter extends ArrayAdapter {
    private Context context;
    private List items;
    /**
     * DocumentListFragment.setMode toggles this; a row picks up the change the next time getView
     * binds it.
     */
    private boolean selectionMode = false;

    public DocumentListAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.items = objects;
    }

    public void setSelectionMode(boolean enabled) {
        this.selectionMode = enabled;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        DocumentViewHolder holder;
        // Rows are recycled: a new row is inflated and its views cached in a holder only when
        // convertView is null.
        if (v == null) {
            holder = new DocumentViewHolder(this);
            LayoutInflater vi = LayoutInflater.from(context);
            v = vi.inflate(R.layout.mh_document_list_item_file, null);

            holder.nameText = (TextView) v.findViewById(R.id.document_list_item_name_tv);
            holder.checkBox = (CheckBox) v.findViewById(R.id.document_list_item_cb);
            holder.sizeText = (TextView) v.findViewById(R.id.document_list_item_size_tv);
            holder.timeText = (TextView) v.findViewById(R.id.document_list_item_time_tv);

            v.setTag(holder);
        } else {
            holder = (DocumentViewHolder) v.getTag();
        }

        File file = new File(((FavouriteMessage) this.items.get(position)).getFilePath());
        String name = file.getName();
        // File.length() returns 0 for a missing file, so a missing attachment shows as zero size
        // instead of failing.
        long size = file.length();
        // getTime must hold a decimal long string; any other value throws NumberFormatException
        // while binding the row.
        String time = TimeUtils.formatTime(Long.parseLong(((FavouriteMessage) this.items.get(position)).getTime()));
        // Strips SDCardManager.encryptedPrefix for display. replace removes every occurrence in
        // the name, not only the leading one.
        if (name.startsWith(SDCardManager.encryptedPrefix)) {
            name = name.replace(SDCardManager.encryptedPrefix, "");
        }

        holder.nameText.setText(name);
        holder.sizeText.setText(FileUtils.formatFileSize(size));
        // Keeps the text between the first '-' and the last ':'; for a string shaped yyyy-MM-dd
        // HH:mm:ss this leaves MM-dd HH:mm. A time string with no ':' makes substring throw.
        holder.timeText.setText(time.substring(time.indexOf("-") + 1, time.lastIndexOf(":")));

        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            if (((FavouriteMessage) this.items.get(position)).getSelected()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        return v;
    }
}
