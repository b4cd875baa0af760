/*
 * Draws one contact row per ConversationItem, reusing the passed-in row view when there is one.
 * Each row gets a portrait, a name, an index header or a divider, and either a star flag or an
 * invite label. Clicks on the row content open the contact's info screen through
 * ContactInfoClickListener. Clicks on the invite label go to InviteClickListener, and both
 * listeners reach the context through context2.
 */
package com.soldarex.mihua.ui.contact;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.ui.pickcontact.ContactSearchAdapter;
import com.renbevik.ssms.utils.ImageUtils;
import com.pkmmte.view.CircularImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends ContactSearchAdapter
{

	ArrayList itemList;
	/**
	 * Read by the click listeners, which start activities and invitations from it.
	 */
	Context context2;
	List sectionList;
	private ArrayList cachedItems = new ArrayList();

	public ContactAdapter(Context context, int i, List list, Handler handler, List slist, View.OnClickListener clickListener)
	{
		super(context, i, list, handler, false);
		itemList = (ArrayList) list;
		context2 = context;
		sectionList = slist;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup)
	{
		View view1;

		if (view == null)
		{
			view1 = View.inflate(context2, R.layout.mx_contact_list_fragment_item, null);
		}
		else
		{
			view1 = view;
		}

		ConversationItem item = (ConversationItem) getItem(i);
		CircularImageView imageview = (CircularImageView) view1.findViewById(R.id.mh_portrait);

		// A non-null note is taken as a portrait file path. Otherwise the default 72 portrait is
		// set, so a recycled view drops the previous contact's picture.
		if (item.getNote() != null)
		{
			imageview.setImageURI(Uri.fromFile(new File(item.getNote())));
		}
		else
		{
			imageview.setImageDrawable(ImageUtils.getDrawableById(context2, R.drawable.mx_default_portrait_72));
		}

		TextView textview = (TextView) view1.findViewById(R.id.name);
		textview.setText(item.getName());
		view1.setTag(item);
		view1.setClickable(true);
		view1.setFocusable(true);

		TextView textview1 = (TextView) view1.findViewById(R.id.mh_contact_list_item_index_tv);
		View layout = view1.findViewById(R.id.mx_pick_contact_list_item_divider);
		layout.setVisibility(View.GONE);
		// Active items show their initial as the index header and hide the divider, and the
		// initial not_mihua is replaced by a fixed label. getInitial must not return null here.
		if (item.isActive())
		{
			textview1.setVisibility(View.VISIBLE);
			String s = item.getInitial();
			if(s.equals("not_mihua"))
				s = "非密信用户";
			textview1.setText(s);
			layout.setVisibility(View.GONE);
		}
		else
		{
			textview1.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
		}

		ImageView imageView2 = (ImageView) view1.findViewById(R.id.mh_contact_list_item_flag_iv);
		TextView textview2 = (TextView) view1.findViewById(R.id.mh_contact_list_item_invitation_tv);
		
		// Starred items show the flag icon and every other item shows the invite label, so exactly
		// one of the two is visible.
		if (item.isStarred())
		{
			imageView2.setVisibility(View.VISIBLE);
			textview2.setVisibility(View.GONE);
		}
		else
		{
			imageView2.setVisibility(View.GONE);
			textview2.setVisibility(View.VISIBLE);
		}

		View layout1 = view1.findViewById(R.id.mh_contact_list_item_content_ll);

		layout1.setOnClickListener(new ContactInfoClickListener(this, item));

		textview2.setOnClickListener(new InviteClickListener(this, item));

		return view1;
	}

}
