/*
 * Renders each ConversationItem of the pick-contact list as a row with a portrait, name, number,
 * selection checkbox and optional section header. Selection state comes from the selectedNumbers
 * list the fragment passes in, so each getView shows the current picks. Row clicks go to the
 * fragment's listener, with the item as the row's tag.
 */
package com.renbevik.ssms.ui.pickcontact;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.utils.Logger;
import com.pkmmte.view.CircularImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends ContactSearchAdapter {

	/**
	 * Same list object handed to the superclass; the cast throws ClassCastException if objects is
	 * not an ArrayList.
	 */
	ArrayList items;
	Context context;
	/**
	 * The fragment's own selected list, held by reference, so a change there shows on the next
	 * redraw.
	 */
	List selectedNumbers;
	View placeholderView;
	private static Logger logger = new Logger("ContactListAdapter", true);
	View.OnClickListener itemClickListener;

	public ContactListAdapter(Context context, int textViewResourceId, List objects, View placeholderView, Handler handler, List selectedNumbers, View.OnClickListener itemClickListener) {
		super(context, textViewResourceId, objects, handler, true);
		this.items = (ArrayList) objects;
		this.context = context;
		this.placeholderView = placeholderView;
		this.selectedNumbers = selectedNumbers;
		this.itemClickListener = itemClickListener;
	}

	@Override
	public Filter getFilter() {
		return super.getFilter();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Reuses a recycled row when one is given. Every field below is set in both branches of
		// its condition, so a recycled row keeps no stale values.
		if (convertView == null) {
			v = View.inflate(this.context, R.layout.mx_pick_contact_list_item, null);
		}

		ConversationItem ambientContact = (ConversationItem) getItem(position);

		CircularImageView civ = (CircularImageView) v.findViewById(R.id.pick_contact_item_portrait_iv);
		// getNote is used as the portrait file path; null falls back to the default drawable.
		if (ambientContact.getNote() != null) {
			civ.setImageURI(Uri.fromFile(new File(ambientContact.getNote())));
		} else {
			civ
					.setImageDrawable(getContext().getResources().getDrawable(
							R.drawable.mx_default_portrait_72));
		}

		TextView nameView = (TextView) v.findViewById(R.id.pick_contact_item_name_tv);
		nameView.setText(ambientContact.getName());

		CheckBox cb = (CheckBox) v.findViewById(R.id.pick_contact_item_select_cb);
		LinearLayout ll = (LinearLayout) v.findViewById(R.id.pick_contact_item_content_ll);

		// The unselected checkbox is INVISIBLE rather than GONE, so it still takes up its space
		// and the row layout does not shift when selection changes.
		if (selectedNumbers.contains(ambientContact.getAddress())) {
			cb.setVisibility(View.VISIBLE);
			cb.setChecked(true);
		} else {
			cb.setVisibility(View.INVISIBLE);
			cb.setChecked(false);
		}
		// An empty name shows the address instead; getName must not return null here or equals
		// throws.
		if (ambientContact.getName().equals("")) {
			nameView.setText(ambientContact.getAddress());
		}

		TextView phoneView = (TextView) v.findViewById(R.id.pick_contact_item_number_tv);
		phoneView.setText(ambientContact.getAddress());

		TextView headView = (TextView) v.findViewById(R.id.pick_contact_item_index_tv);
		View diver = v.findViewById(R.id.mx_pick_contact_list_item_divider);
		// Active rows start a section: they show the initial as a header and hide the divider.
		// Other rows show only the divider. The initial "not_mihua" is shown as a fixed label
		// instead.
		if (ambientContact.isActive()) {
			headView.setVisibility(View.VISIBLE);
			String index = ambientContact.getInitial();
			if (index.equals("not_mihua")) {
				index = "非密信用户";
			}
			headView.setText(index);
			diver.setVisibility(View.GONE);
		} else {
			headView.setVisibility(View.GONE);
			diver.setVisibility(View.VISIBLE);
		}

		// The item goes in the tag so ContactListFragment.onClick can tell which contact was
		// tapped.
		ll.setTag(ambientContact);
		ll.setOnClickListener(itemClickListener);

		return v;
	}

}
