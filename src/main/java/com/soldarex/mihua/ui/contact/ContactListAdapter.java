/*
 * List adapter for the dialer's matched contacts: rows come from the parent ContactSearchAdapter's
 * getItem, and each row shows a portrait, name and number. The row's contact pad carries its
 * ConversationItem as a tag, so the click listener given here can recover which contact was
 * tapped. The layout id passed to the constructor goes only to the parent; getView inflates its
 * own row layout.
 */
package com.soldarex.mihua.ui.contact;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.ui.pickcontact.ContactSearchAdapter;
import com.renbevik.ssms.utils.ImageUtils;
import com.pkmmte.view.CircularImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends ContactSearchAdapter
{
	ArrayList contacts;
	Context context3;
	
	
	View.OnClickListener clickListener;
	List  matches;
	
	public ContactListAdapter(Context context, int layout, List contacts, Handler handler, 
			List matches,
			View.OnClickListener clickListener)
	{
		super(context, layout, contacts, handler, false);
		this.contacts =(ArrayList)contacts;
		this.context3 = context;
		this.matches  =matches;
		this.clickListener = clickListener;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
		{
			// A recycled view is reused as is; every field below is reset on each call, so stale
			// values from an earlier row are overwritten.
			convertView =
				View.inflate(context3, R.layout.mx_dialer_dialer_contact_list_item, null);
		}
		
		ConversationItem contactItem = (ConversationItem) getItem(position);

		CircularImageView imageView = (CircularImageView) convertView.findViewById(R.id.portrait);
		
		
		// The note field is used as a local file path for the portrait; when it is null, the
		// bundled default portrait is shown instead.
		String imageUri = contactItem.getNote() ;
		
		if(imageUri != null )
		{
			imageView.setImageURI(Uri.fromFile(new File(imageUri)));
		}
		else
		{
			imageView.setImageDrawable(ImageUtils.getDrawableById(context3, R.drawable.mx_default_portrait_96));
		}
		
		TextView nameView = (TextView) convertView.findViewById(R.id.name);
		nameView.setText(contactItem.getName());
		
		TextView phoneView= (TextView) convertView.findViewById(R.id.phone);
		phoneView.setText(contactItem.getAddress());
		
		ImageView dialIcon = (ImageView) convertView.findViewById(R.id.contact_item_dial);
		
		// The dial icon appears only for starred contacts, matching DialerFragment, which places a
		// direct call only when isStarred is true.
		if(contactItem.isStarred())
		{
			dialIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			dialIcon.setVisibility(View.GONE);
		}
		
		RelativeLayout contact_pad = (RelativeLayout) convertView.findViewById(R.id.mh_dialer_contact_pad);
		// Tag and listener are set again on every bind, so a tap always reports the contact
		// currently shown in this row, not one from an earlier binding.
		contact_pad.setTag(contactItem);
		contact_pad.setOnClickListener(clickListener);

		return convertView;
	}
}
