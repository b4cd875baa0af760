package com.renbevik.ssms.conversation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.MessageSettings;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.ui.compose.group.PortraitLoader;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.SmileyUtils;
import com.pkmmte.view.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List adapter for the conversation list. Each row is one ConversationStore, and rows reuse their
 * views through a ConversationViewHolder kept in the view tag.
 */
public class ConversationAdapter extends ArrayAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList items;
    /**
     * Decoded contact portraits keyed by address. A hit skips decoding the file again; failed
     * decodes are not stored, so they are retried on the next bind.
     */
    private HashMap portraitCache;
    /**
     * Decoded at most once, on first need, then shared by every row without a portrait of its own.
     */
    private Bitmap defaultPortrait;
    private PortraitLoader portraitLoader;

    public ConversationAdapter(Context context, ArrayList lst) {
        super(context, 0, lst);
        this.context = context;
        items = lst;
        inflater = LayoutInflater.from(context);
        portraitCache = new HashMap();
        portraitLoader = new PortraitLoader();
    }

    /**
     * Returns an empty builder for a null or empty summary, so the row is cleared instead of
     * keeping a recycled value.
     */
    private CharSequence formatSummary(Context context, String summary) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(summary)) {
            spannable.append(SmileyUtils.replaceSmileysWithSpan(context, summary));
        }
        return spannable;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        ConversationViewHolder holder;
        // Inflate and look up child views only for a new row; recycled rows take the holder from
        // their tag.
        if (view == null) {
            view = inflater.inflate(R.layout.mx_conversation_list_item, viewgroup, false);
            holder = new ConversationViewHolder(this);
            holder.fromView = (TextView) view.findViewById(R.id.conversation_item_from_tv);
            holder.summaryView = (TextView) view.findViewById(R.id.conversation_item_summary_tv);
            holder.timeView = (TextView) view.findViewById(R.id.conversation_item_time_tv);
            holder.draftView = (TextView) view.findViewById(R.id.conversation_item_draft_tv);
            holder.unreadIcon = (ImageView) view.findViewById(R.id.conversation_item_unread_iv);
            holder.portraitView = (CircularImageView) view.findViewById(R.id.conversation_item_portrait_iv);
            holder.layoutView = view.findViewById(R.id.mx_conversation_item_layout);
            holder.noticeIcon = (ImageView) view.findViewById(R.id.mx_conversation_item_notice_iv);
            view.setTag(holder);
        } else {
            holder = (ConversationViewHolder) view.getTag();
        }
        ConversationStore conversationStore = (ConversationStore) items.get(i);

        // When the application is not busy, the row is filled by EncryptedConversationBinder and
        // every step below is skipped.
        if (!SSMSApplication.isBusy()) {
            new EncryptedConversationBinder().bind(holder, conversationStore);
        } else {
            // getHidden() selects the title: 1 gives the group title with its count, 2 gives a
            // fixed title, any other value gives the contact name for the address.
            String from = conversationStore.getHidden() == 1 ? GroupManager
                    .getGroupTitleWithCount(conversationStore.getAddress()) : conversationStore.getHidden() == 2 ? "密信小秘书" : ContactUtils2
                    .getMassName(conversationStore.getAddress());

            if (holder.fromView != null) {
                holder.fromView.setText(from);
            }

            if (holder.draftView != null) {
                // Both branches set a value so a recycled row never keeps the old state.
                if (conversationStore.hasDraft())
                    holder.draftView.setVisibility(View.VISIBLE);
                else
                    holder.draftView.setVisibility(View.GONE);
            }

            if (holder.summaryView != null) {
                holder.summaryView.setText(formatSummary(context, conversationStore.getSummary()));
            }

            if (holder.timeView != null) {
                holder.timeView.setText(SmileyUtils.formatDateTime(conversationStore.getTimestamp()));
            }

            if (holder.unreadIcon != null) {
                if (conversationStore.isRead())
                    holder.unreadIcon.setVisibility(View.GONE);
                else
                    holder.unreadIcon.setVisibility(View.VISIBLE);
            }

            // Path of a local portrait for the address; it is only used for rows whose getHidden()
            // is neither 1 nor 2.
            String path = ContactUtils2.getPhoneLabel(conversationStore.getAddress());
            // Reset the background first; only a group row with a loaded bitmap sets a different
            // one below.
            holder.portraitView.setBackgroundResource(R.drawable.transparent);
            // The tag records which address this recycled portrait view now shows.
            holder.portraitView.setTag(conversationStore.getAddress());
            if (conversationStore.getHidden() == 1) {
                ImageView portrait = holder.portraitView;
                Bitmap bitmap = portraitLoader.loadPortrait(context, conversationStore.getAddress(),
                        R.drawable.mx_group_default_portrait_item, portrait);
                // No group bitmap yet: show the plain default portrait with a transparent
                // background.
                if (bitmap == null) {
                    portrait.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.mx_default_portrait_96));
                    portrait.setBackgroundResource(R.drawable.transparent);
                } else {
                    portrait.setImageBitmap(bitmap);
                    holder.portraitView.setBackgroundResource(R.drawable.mx_group_portrait_bg);
                }
            } else if (conversationStore.getHidden() == 2) {
                holder.portraitView.setImageResource(R.drawable.mx_default_cs_portrait_96);
            } else if (!TextUtils.isEmpty(path)) {
                // Cached bitmaps are keyed by address, so a repeated address needs no further file
                // reads.
                if (portraitCache.containsKey(conversationStore.getAddress())) {
                    holder.portraitView.setImageBitmap((Bitmap) portraitCache.get(conversationStore.getAddress()));
                } else {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap != null) {
                        portraitCache.put(conversationStore.getAddress(), bitmap);
                        holder.portraitView.setImageBitmap(bitmap);
                    } else {
                        if (defaultPortrait == null) {
                            defaultPortrait = BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.mx_default_portrait_96);
                        }
                        holder.portraitView.setImageBitmap(defaultPortrait);
                    }
                }
            } else {
                if (defaultPortrait == null) {
                    defaultPortrait = BitmapFactory.decodeResource(context.getResources(), R.drawable.mx_default_portrait_96);
                }
                holder.portraitView.setImageBitmap(defaultPortrait);
            }

            // The notice icon colour follows the pinned state: blue for pinned rows, grey
            // otherwise.
            if (MessageSettings.isMessageAllowed(conversationStore.getAddress(), conversationStore.getHidden() == 1)) {
                holder.noticeIcon.setVisibility(View.VISIBLE);
                holder.noticeIcon.setImageResource(conversationStore.isTop() ? R.drawable.mx_notice_off_blue
                        : R.drawable.mx_notice_off_grey);
            } else {
                holder.noticeIcon.setVisibility(View.GONE);
            }

            // Pinned rows get their own selector. Both branches set one because rows are recycled.
            if (conversationStore.isTop())
                holder.layoutView.setBackgroundResource(R.drawable.mx_conversation_top_selector);
            else
                holder.layoutView.setBackgroundResource(R.drawable.mx_item_selector);
        }
        return view;
    }
}
