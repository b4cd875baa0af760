package com.soldarex.mihua.ui.contact;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.conversation.ConversationItem;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * List adapter with sticky section headers: each row shows one of two icons depending on isActive,
 * and rows are grouped by the first character of their initial. Active contacts show the low icon
 * and inactive ones the high icon. headerItems is stored but not read. getInitial must be
 * non-empty, because charAt(0) throws on an empty string.
 */
public class StickyContactAdapter extends BaseAdapter
implements StickyListHeadersAdapter {
	Context context;
	ArrayList contacts;
	List   headerItems;
	
	public StickyContactAdapter(Context context, List contacts, List headerItems){
		this.contacts = (ArrayList) contacts;
		this.context = context;
		this.headerItems = headerItems;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = View.inflate(context, R.layout.mh_dialer_contact_group_item,null);
		}
		ImageView mihua = (ImageView)convertView.findViewById(R.id.mh_dialer_contact_group_item_high);
		ImageView history = (ImageView)convertView.findViewById(R.id.mh_dialer_contact_group_item_low);
		
		ConversationItem contactItem = (ConversationItem) getItem(position);
		
		if(contactItem.isActive()){
			mihua.setVisibility(View.GONE);
			history.setVisibility(View.VISIBLE);
		}else{
			mihua.setVisibility(View.VISIBLE);
			history.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	@Override
	public long getHeaderId(int position) {
		ConversationItem contactItem = (ConversationItem) contacts.get(position);
		// The header id is the first character's code, so neighbouring rows with initials "B" and
		// "Bx" both get id 66 and share one header.
		return contactItem.getInitial().charAt(0);
	}
	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = View.inflate(context, R.layout.mh_dialer_contact_group_header_item,null);
		}
		ImageView headerImage = (ImageView) convertView.findViewById(R.id.mh_dialer_contact_group_item_image);
		TextView headerText = (TextView) convertView.findViewById(R.id.mh_dialer_contact_group_item_text);
		ConversationItem contactItem = (ConversationItem) contacts.get(position);
		// The exact initial "mihua" shows the header image instead of text; every other initial is
		// shown as text.
		if(contactItem.getInitial().equals("mihua")){
			headerImage.setVisibility(View.VISIBLE);
			headerText.setVisibility(View.GONE);
		}else{
			headerImage.setVisibility(View.GONE);
			headerText.setText(contactItem.getInitial());
			headerText.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
