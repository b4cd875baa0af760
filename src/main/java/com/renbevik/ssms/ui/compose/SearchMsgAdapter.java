/*
 * Binds search results for SearchMsgActivity. Rows come from the activity's matchedMessages. Each
 * row shows a contact name, the body passed with the keyword through
 * SearchHighlighter.highlightMatch, a formatted time and a portrait loaded by the activity.
 */
package com.renbevik.ssms.ui.compose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.search.SearchHighlighter;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.SmileyUtils;
import com.renbevik.ssms.utils.StringUtils;

import java.util.List;

class SearchMsgAdapter extends ArrayAdapter
{

	private Context context;
	private String keyword;

	final SearchMsgActivity activity;

	public SearchMsgAdapter(SearchMsgActivity activity, Context context, int resource, int textViewResourceId, List objects)
	{
		super(context, resource, textViewResourceId, objects);
		this.activity = activity;
		this.context = context;
	}

	/**
	 * The keyword starts as null. Set it before notifyDataSetChanged so that rows rebind with the
	 * new keyword.
	 */
	public void setKeyword(String keyword)
	{
		this.keyword = keyword;
	}

	/**
	 * The count comes from matchedMessages, not from the list given to the constructor, so the
	 * activity's list is the source of truth.
	 */
	public int getCount()
	{
		return activity.matchedMessages.size();
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		SearchMsgViewHolder holder;
		if (null == convertView)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mx_search_msg_item, parent, false);
			holder = new SearchMsgViewHolder(activity);
			holder.portraitView = (ImageView) convertView.findViewById(R.id.mx_search_msg_item_portrait_iv);
			holder.nameView = (TextView) convertView.findViewById(R.id.mx_search_msg_item_name_tv);
			holder.contentView = (TextView) convertView.findViewById(R.id.mx_search_msg_item_content_tv);
			holder.timeView = (TextView) convertView.findViewById(R.id.mx_search_msg_item_time_tv);
			convertView.setTag(holder);
		}
		else
		{
			holder = (SearchMsgViewHolder) convertView.getTag();
		}

		Message2 message = (Message2) activity.matchedMessages.get(position);
		String address = message.getAddress();
		// Incoming messages are labelled with the account's own user id. Outgoing messages use the
		// message address, or the sender in conversation type 1 when one is recorded.
		if (message.isIncoming())
		{
			address = SMMSManager.instance.getAccountStore().getUserId();
		}
		else
		{
			if (activity.conversationType == 1 && !StringUtils.isEmpty(message.getSender()))
			{
				address = message.getSender();
			}
		}

		// Every bind sets all four views, so a recycled row shows nothing from its previous
		// message.
		holder.nameView.setText(ContactUtils2.getContactName(address));
		holder.contentView.setText(SearchHighlighter.highlightMatch(message.getBody(), this.keyword));
		holder.timeView.setText(SmileyUtils.formatDateTime(message.getEncryptedBody()));
		holder.portraitView.setImageBitmap(activity.loadPortrait(message));

		return convertView;
	}

}
