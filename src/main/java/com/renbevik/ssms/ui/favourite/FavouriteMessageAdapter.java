/*
 * List adapter for favourite messages that shows each one as a single line: the sender label, a
 * colon, then the text or a fixed placeholder for the media kind. Rows share one layout, so
 * recycled views are reused and only the text is reset.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.SmileyUtils;

import java.util.ArrayList;

class FavouriteMessageAdapter extends BaseAdapter
{
	ArrayList	messages;
	Context		context;
	final FavouriteDownloadedMessagesActivity activity;

	public FavouriteMessageAdapter(FavouriteDownloadedMessagesActivity activity, ArrayList messages, Context context)
	{
		super();

		this.activity = activity;
		this.messages = messages;
		this.context = context;
	}

	/**
	 * Null or empty input gives an empty builder; otherwise smiley codes in the text are replaced
	 * through SmileyUtils.
	 */
	private CharSequence buildSpannable(String text)
	{
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		if (!TextUtils.isEmpty(text))
		{
			ssb.append(SmileyUtils.replaceSmileys(this.context, text));
		}
		return ssb;
	}

	@Override
	public int getCount()
	{
		return messages.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LinearLayout layout;
		LayoutInflater inflater;
		// All rows use favourite_message_item, so a recycled view can be reused as-is.
		if (convertView == null)
		{
			layout = new LinearLayout(this.context);
			String inflater_service = Context.LAYOUT_INFLATER_SERVICE;
			inflater = (LayoutInflater) this.context
					.getSystemService(inflater_service);

			inflater.inflate(R.layout.favourite_message_item, layout, true);
		}
		else
		{
			// The cast assumes recycled views come from this adapter, which always returns a
			// LinearLayout.
			layout = (LinearLayout) convertView;

		}

		TextView text = (TextView) layout.findViewById(R.id.favourite_message_item_text);
		FavouriteMessage message = (FavouriteMessage) this.messages.get(position);
		String title;
		// The label is the contact name resolved from getContent2, replaced by a fixed label for
		// messages marked isNew.
		title = ContactUtils2.getContactName(message.getContent2());
		if(message.isNew())
			title = "我";
		int type = ((FavouriteMessage) this.messages.get(position)).getType();
		// Only TEXT goes through smiley replacement. IMAGE, AUDIO and VIDEO show fixed labels, and
		// any other type sets no text here.
		if (MessageType.TEXT.ordinal() == type)
		{
			
			text.setText(this.buildSpannable(title+":"+message.getText()));
			
		} else if (MessageType.IMAGE.ordinal() == type)
		{
			text.setText(title+":"+"[图片]");
		} else if (MessageType.AUDIO.ordinal() == type)
		{
			text.setText(title+":"+"[音频]");
		} else if (MessageType.VIDEO.ordinal() == type)
		{
			text.setText(title+":"+"[视频]");
		} 

		return layout;
	}
}
