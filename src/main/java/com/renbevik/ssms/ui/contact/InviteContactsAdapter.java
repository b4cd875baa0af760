/*
 * Builds the invite screen's contact rows on top of ContactSearchAdapter, which receives the
 * activity's contact list and handler. Each row shows a checkbox, a name, an optional section
 * header or divider, and a portrait. The checkbox mirrors the activity's selectedContacts map,
 * keyed by address. Clicks on the content area go to the activity itself, with the item stored as
 * that view's tag so the activity can tell which contact was clicked.
 */
package com.renbevik.ssms.ui.contact;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.ui.pickcontact.ContactSearchAdapter;
import com.renbevik.ssms.utils.ImageUtils;

import java.io.File;

class InviteContactsAdapter extends ContactSearchAdapter{

	Context context;
	private final InvateContactsActivity activity;
	
	public InviteContactsAdapter(InvateContactsActivity activity, Context context) {
		super(context, R.layout.mx_invate_contacts_item, activity.contacts, activity.handler);
		this.activity = activity;
		this.context = context;
	}
	@Override
	public Filter getFilter() {
		return super.getFilter();
	}
	
	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		
		ConversationItem item = (ConversationItem)getItem(position);  
		InviteContactsViewHolder bean = null;
		// A new row is inflated and its child views are cached in a holder stored as the view's
		// tag. A recycled row reuses that holder.
		if(convertView == null){
			new View(context);
			convertView = View.inflate(context, R.layout.mx_invate_contacts_item, null);
			bean = new InviteContactsViewHolder(this);
			bean.nameText = (TextView) convertView.findViewById(R.id.mx_invate_contact_item_name_tv);
			bean.checkBox = (CheckBox) convertView.findViewById(R.id.mx_invate_contact_item_cb);
			bean.contentLayout = (LinearLayout) convertView.findViewById(R.id.mx_invate_contact_item_content_ll);
			bean.indexText = (TextView)convertView.findViewById(R.id.mx_invate_contact_item_index_tv);
			bean.divider = convertView.findViewById(R.id.mx_invate_contact_item_divider);
			bean.portraitView = (ImageView) convertView.findViewById(R.id.mx_invate_contact_item_portrait_iv);
			convertView.setTag(bean);
		}else{
			bean = (InviteContactsViewHolder)convertView.getTag();
		}
		
		// A missing map entry counts as unselected. The checkbox is set in both branches because a
		// recycled row keeps the previous row's checked state.
		Boolean selected = (Boolean) activity.selectedContacts.get(item.getAddress());
		if(selected != null && selected)
		{
			bean.checkBox.setChecked(true);
		}
		else
		{
			bean.checkBox.setChecked(false);
		}
		bean.nameText.setText(item.getName());
		// Active items start a section, so they show their initial as a header and hide the
		// divider. Other items hide the header and show the divider instead.
		if (item.isActive()) {
			bean.indexText.setVisibility(View.VISIBLE);
			String sIndex = item.getInitial();
			// One special initial value is replaced by a fixed display label before it is shown.
			if(sIndex.equals("not_mihua")){
				sIndex = "非密信用户";
			}
			bean.indexText.setText(sIndex);
			bean.divider.setVisibility(View.GONE);
		} else {
			bean.indexText.setVisibility(View.GONE);
			bean.divider.setVisibility(View.VISIBLE);
		}
		
		bean.contentLayout.setTag(item);
		bean.contentLayout.setOnClickListener(activity);
		// A non-null avatar is treated as a local file path. Otherwise the default portrait is
		// set, which also replaces an image left over from a recycled row.
		if(item.getAvatar() != null){
			bean.portraitView.setImageURI(Uri.fromFile(new File(item.getAvatar())));
		}else{
			bean.portraitView.setImageDrawable(ImageUtils.getDrawableById(context, R.drawable.mx_default_portrait_72));
		}
		return convertView;
	}
}
