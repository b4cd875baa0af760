/*
 * Renders each contact picker row as a name, portrait, selection checkbox and optional index
 * header, on top of the searching and filtering inherited from ContactSearchAdapter. Each row's
 * state comes from two number lists the caller supplies. Excluded numbers show checked and cannot
 * be toggled, selected numbers show checked, and the rest show an invisible, unchecked box. Taps
 * on rows that are not excluded go to the caller's listener.
 */
package com.renbevik.ssms.ui.compose.group;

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
import com.renbevik.ssms.ui.pickcontact.ContactSearchAdapter;
import com.renbevik.ssms.utils.Logger;
import com.pkmmte.view.CircularImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends ContactSearchAdapter {
	private static Logger logger = new Logger("ContactListAdapter", true);
	ArrayList<ConversationItem> contacts;
	Context context4;
	View headerView;
	List<String> selectedNumbers;
	String[] excludedNumbers;
	private View.OnClickListener clickListener;

	public ContactListAdapter(Context context, int resource,
			List<ConversationItem> originContacts,
			View view, Handler handler, List<String> selectedNumbers,
			String[] excludedNumbers, View.OnClickListener clickListener) {

		super(context, resource, originContacts, handler, true);
		// The list passed in must really be an ArrayList, or this cast throws ClassCastException
		// during construction.
		this.contacts = (ArrayList<ConversationItem>) originContacts;
		this.context4 = context;
		this.headerView = view;
		this.selectedNumbers = selectedNumbers;
		this.excludedNumbers = excludedNumbers;
		this.clickListener = clickListener;
	}

	/**
	 * Scans excludedNumbers in order. A null array means nothing is excluded, and a null number
	 * never matches because equals is called on the array entry.
	 */
	private boolean isExcluded(String number) {
		if (excludedNumbers != null) {
			boolean flag = false;
			for (String excludedNumber : excludedNumbers) {
				if (excludedNumber.equals(number)) {
					flag = true;
					break;
				}
			}
			return flag;
		}
		return false;
	}

	@Override
	public Filter getFilter() {
		return super.getFilter();
	}


	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		// Every call inflates a fresh row, so no listener or checked state carries over from an
		// earlier row.
		convertView = new View(this.context4);
		convertView = View.inflate(context4,
				R.layout.mx_pick_contact_list_item, null);
		ConversationItem item = (ConversationItem) getItem(position);
		TextView contactNameTV = (TextView) convertView
				.findViewById(R.id.pick_contact_item_name_tv);
		contactNameTV.setText(item.getName());
		CheckBox checkContact = (CheckBox) convertView
				.findViewById(R.id.pick_contact_item_select_cb);
		LinearLayout contentLL = (LinearLayout) convertView
				.findViewById(R.id.pick_contact_item_content_ll);
		// The click listener reads the ConversationItem back from this tag to learn which contact
		// was tapped.
		contentLL.setTag(item);
		// Exclusion wins over selection: an excluded number shows checked even if selectedNumbers
		// lacks it. It gets no click listener, so tapping it does nothing.
		if (isExcluded(item.getAddress())) {
			checkContact.setVisibility(View.VISIBLE);
			checkContact.setChecked(true);
			checkContact.setClickable(false);
		} else if (selectedNumbers.contains(item.getAddress())) {
			checkContact.setVisibility(View.VISIBLE);
			checkContact.setChecked(true);
			contentLL.setOnClickListener(clickListener);
		} else {
			// INVISIBLE rather than GONE keeps the checkbox's space in the layout.
			checkContact.setVisibility(View.INVISIBLE);
			checkContact.setChecked(false);
			contentLL.setOnClickListener(clickListener);
		}
		TextView sectionTV = (TextView) convertView.findViewById(R.id.pick_contact_item_index_tv);

		CircularImageView contactIcon = (CircularImageView) convertView.findViewById(R.id.pick_contact_item_portrait_iv);
		// The avatar string is treated as a local file path; without one the default portrait is
		// shown.
		if (item.getAvatar() != null) {
			
			contactIcon.setImageURI(Uri.fromFile(new File(item.getAvatar())));
		} else {
			contactIcon.setImageDrawable(this.getContext().getResources()
					.getDrawable(R.drawable.mx_default_portrait_72));
		}
		// Only active items show the index header, and the initial "not_mihua" is replaced by a
		// fixed label instead of being shown as is.
		if (item.isActive()) {
			sectionTV.setText(item.getInitial().equals("not_mihua") ? "非密信用户"
					: item.getInitial());
			sectionTV.setVisibility(View.VISIBLE);

		} else {
			sectionTV.setVisibility(View.GONE);
		}
		return convertView;
	}
}
