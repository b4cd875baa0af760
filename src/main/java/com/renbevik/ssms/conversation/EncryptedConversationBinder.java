/*
 * Fills a conversation row from a ConversationStore. The address, timestamp and summary are each
 * shown as returned by EncryptUtils.encryptAes, the draft, notice and unread markers are hidden,
 * and the portrait is set to the default image.
 */
package com.renbevik.ssms.conversation;

import android.view.View;

import com.renbevik.ssms.R;
import com.renbevik.ssms.utils.EncryptUtils;

public class EncryptedConversationBinder {
    public void bind(ConversationViewHolder holder, ConversationStore conversationStore) {
        EncryptUtils encryUtils = EncryptUtils.getInstance();
        holder.fromView.setText(encryUtils.encryptAes(conversationStore.getAddress()));
        holder.timeView.setText(encryUtils.encryptAes(conversationStore.getTimestamp()));
        holder.draftView.setVisibility(View.GONE);
        holder.summaryView.setText(encryUtils.encryptAes(conversationStore.getSummary()));
        holder.noticeIcon.setVisibility(View.GONE);
        holder.unreadIcon.setVisibility(View.GONE);
        // The portrait is always the fixed default resource, so no contact picture is looked up
        // for these rows.
        holder.portraitView.setImageResource(R.drawable.mx_default_portrait_96);
    }
}
