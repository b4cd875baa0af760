/*
 * Binds each contact row of the contact list on top of ContactSearchAdapter. A ContactViewHolder
 * kept in the view's tag lets recycled rows skip inflation and most lookups, while every bind
 * resets the row's portrait, name, index header, divider, icon and click handlers from the current
 * ConversationItem.
 */
package com.renbevik.ssms.ui.contact;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.ui.pickcontact.ContactSearchAdapter;
import com.pkmmte.view.CircularImageView;

import java.io.File;
import java.util.List;

public class ContactListAdapter extends ContactSearchAdapter{

	private Drawable defaultPortrait;
	Context context5;
	public ContactListAdapter(Context context, int resource,
			List objects, Handler filterH, List sectionList,
			View.OnClickListener listener) {
		super(context, resource, objects, filterH, false);
		context5 = context;
		defaultPortrait = context.getResources().getDrawable(R.drawable.mh_default_portrait_blue);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ContactViewHolder viewHolder;
		// A null convertView means no recycled row is available, so one is inflated and its child
		// views cached in a new holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context5).inflate(
					R.layout.mx_contact_list_fragment_item, parent, false);
			viewHolder = new ContactViewHolder(this);
			viewHolder.portraitView = (CircularImageView) convertView
					.findViewById(R.id.mh_portrait);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.name);
			viewHolder.numberText = (TextView) convertView
					.findViewById(R.id.mh_contact_list_item_index_tv);
			viewHolder.mihuaIcon = (ImageView) convertView
					.findViewById(R.id.mh_contact_list_item_flag_iv);
			viewHolder.statusText = (TextView) convertView
					.findViewById(R.id.mh_contact_list_item_invitation_tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ContactViewHolder) convertView.getTag();
		}

		// The note field is read as a file path; ContactNewActivity sets it from a card's portrait
		// thumbnail path.
		final ConversationItem contact = (ConversationItem) getItem(position);
		// portrait from the local file, else the default one
		if(contact.getNote() != null) {
			viewHolder.portraitView.setImageURI(Uri.fromFile(new File(contact.getNote())));
		} else {
			viewHolder.portraitView.setImageDrawable(defaultPortrait);
		}
		viewHolder.nameText.setText(contact.getName());

		// The divider is not cached in the holder, so it is looked up again on every bind.
		View divider = convertView
				.findViewById(R.id.mx_pick_contact_list_item_divider);
		// Active items show the index header and hide the divider, other items the reverse; both
		// branches set both views so a recycled row keeps no stale visibility.
		if (contact.isActive()) {
			viewHolder.numberText.setVisibility(TextView.VISIBLE);

			String index = contact.getInitial();
			// The marker value not_mihua is replaced by a fixed label instead of being shown as an
			// initial.
			if(index.equals("not_mihua")) {
				index = "非密信用户";
			}
			viewHolder.numberText.setText(index);
							
			divider.setVisibility(View.GONE);
		} else {
			viewHolder.numberText.setVisibility(TextView.GONE);
			divider.setVisibility(View.VISIBLE);
		}

		if (contact.isStarred()) {
			viewHolder.mihuaIcon.setVisibility(ImageView.VISIBLE);
			viewHolder.statusText.setVisibility(TextView.GONE);
		} else {
			viewHolder.mihuaIcon.setVisibility(ImageView.GONE);
			viewHolder.statusText.setVisibility(TextView.VISIBLE);
		}

		// New listeners are made on each bind so a recycled row acts on its current contact, not
		// the one it first showed.
		convertView.findViewById(R.id.mh_contact_list_item_content_ll)
				.setOnClickListener(new ContactItemClickListener(this, contact));

		viewHolder.statusText.setOnClickListener(new ContactCallClickListener(this, contact));

		return convertView;
	}
}
