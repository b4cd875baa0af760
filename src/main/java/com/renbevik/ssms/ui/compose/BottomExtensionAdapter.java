/*
 * Supplies the icon-and-label cells of the compose screen's attachment grid from two parallel
 * arrays. The final call entry is dropped for contact types 1 and 2, or when
 * ContactUtils2.countAddresses reports more than one address. Positions line up with the indexes
 * that AttachmentMenuListener switches on.
 */
package com.renbevik.ssms.ui.compose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.utils.ContactUtils2;

public class BottomExtensionAdapter extends BaseAdapter {

    Context context;
    /**
     * labels and icons must keep the same length and order, because getView indexes both with one
     * position and getCount is taken from icons.length.
     */
    public static final String[] labels = { "图片", "视频", "收藏", "名片", "记事本", "电话" };
    int[] icons = { R.drawable.mx_compose_picture, R.drawable.mx_compose_video, R.drawable.mx_compose_favourite, R.drawable.mx_compose_busniss_card, R.drawable.mx_compose_note, R.drawable.mx_compose_call };

    // When false, the last item (call) is left out
    private boolean extended = true;

    /**
     * Example: contactType 0 with an address counted as 3 leaves 5 items, while contactType 0 with
     * one address keeps all 6.
     */
    public BottomExtensionAdapter(Context context, int contactType, String address) {
        this.context = context;

        if (contactType == 1) {
            extended = false;
        } else if (contactType == 2) {
            extended = false;
        } else {
            if (ContactUtils2.countAddresses(address) > 1) {
                extended = false;
            }
        }
    }

    /**
     * Subtracting one hides only the last entry, so the call item has to stay last in both arrays.
     */
    public int getCount() {
        return extended ? icons.length : icons.length - 1;
    }

    /**
     * getItem and getItemId return fixed placeholders, because clicks are handled by position
     * alone.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout holder;

        // A new LinearLayout wraps the inflated item, which is attached with true. Recycled views
        // are therefore that wrapper, so the cast in the else branch holds.
        if (convertView == null) {
            holder = new LinearLayout(context);
            ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mx_compose_bottom_extension_item, holder, true);
        } else {
            holder = (LinearLayout) convertView;
        }

        ImageView iconView = (ImageView) holder.findViewById(R.id.compose_bottom_extension_item_iv);
        TextView labelView = (TextView) holder.findViewById(R.id.compose_bottom_extension_item_tv);

        iconView.setImageResource(icons[position]);
        labelView.setText(labels[position]);

        return holder;
    }

}
