/*
 * Holds the views of one conversation row, which binders such as EncryptedConversationBinder fill
 * in; only the owning adapter is set at construction, and the view fields are assigned elsewhere.
 */
package com.renbevik.ssms.conversation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pkmmte.view.CircularImageView;

class ConversationViewHolder {
    final ConversationAdapter adapter;
    View layoutView;
    TextView fromView;
    TextView draftView;
    TextView summaryView;
    TextView timeView;
    ImageView unreadIcon;
    CircularImageView portraitView;
    ImageView noticeIcon;

    ConversationViewHolder(ConversationAdapter adapter) {
        this.adapter = adapter;
    }
}
