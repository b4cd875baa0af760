/*
 * Holds the views of a favourite video view row, plus two helpers that fill them. Unlike the list
 * holders it does not extend FavouriteItemHolder and binds its own view ids, including a progress
 * bar. formatDuration turns a second count into a minutes:seconds label, and getDisplayName
 * chooses which contact's name to show for a message.
 */
package com.renbevik.ssms.favourite.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.StringUtils;

public class VideoViewHolder {
    // 名字
    public TextView nameView;
    // 时间
    public TextView timeView;
    // 内容图片
    public ImageView contentImageView;
    // 内容
    public TextView contentView;
    /**
     * Starts as an empty string rather than null.
     */
    public String displayText = "";
    // 进度条
    public ProgressBar progressBar;

    /**
     * Pads minutes and seconds to two digits: 125 gives 2 and 5, so "02:05"; 754 gives "12:34".
     * Minutes are not capped, so 6000 gives "100:00".
     */
    public String formatDuration(int duration) {
        int min = duration / 60;
        int sec = duration % 60;
        String text = "";
        if (min < 10) {
            text += "0";
        }
        text += min + ":";
        if (sec < 10) {
            text += "0";
        }
        return text + sec;
    }

    public String getDisplayName(FavouriteMessage message) {
        String contactFrom;
        // A new message shows the contact name looked up for the current account's own user id.
        if (message.isNew()) {
            contactFrom = SMMSManager.instance.getAccountStore().getUserId();
            contactFrom = ContactUtils2.getContactName(contactFrom);
        } else {
            String contact = message.getContent2();
            // For older messages content2 is the contact, replaced by the attachment name only
            // when the direction is 1 and that name is not empty.
            if (message.getDirection() == 1 && !StringUtils.isEmpty(message.getAttachmentName())) {
                contact = message.getAttachmentName();
            }
            contactFrom = ContactUtils2.getContactName(contact);
        }
        return contactFrom;
    }

    public void bindViews(View view) {
        nameView = (TextView) view.findViewById(R.id.mx_favourite_view_item_name_tv);
        timeView = (TextView) view.findViewById(R.id.mx_favourite_view_item_time_tv);
        contentView = (TextView) view.findViewById(R.id.mx_favourite_view_item_content_tv);
        contentImageView = (ImageView) view.findViewById(R.id.mx_favourite_view_item_content_iv);
        progressBar = (ProgressBar) view.findViewById(R.id.mx_favourite_view_item_content_pb);
    }
}
