/*
 * Row adapter for the recent-contact picker: each RecentContact shows as its name, or its number
 * when the name is empty, beside a portrait. New rows inflate the item layout into a fresh
 * LinearLayout wrapper, and recycled rows are reused as that wrapper.
 */
package com.renbevik.ssms.ui.pickcontact;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.StringUtils;
import com.pkmmte.view.CircularImageView;

import java.io.File;
import java.util.List;

class RecentContactAdapter extends ArrayAdapter {

	final PickRecentContactActivity activity;

	public RecentContactAdapter(PickRecentContactActivity activity, Context context, int resource,
	        int textViewResourceId, List objects) {
		super(context, resource, textViewResourceId, objects);
		this.activity = activity;
	}

	@Override
	public Filter getFilter() {
		return super.getFilter();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout itemView = null;
		// A recycled row is cast to LinearLayout; this holds because every row this adapter
		// creates is such a wrapper.
		if (convertView == null) {
			itemView = new LinearLayout(this.getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater li = (LayoutInflater) this.getContext()
			        .getSystemService(inflater);
			li.inflate(R.layout.mh_pick_recent_contact_item, itemView, true);
		} else {
			itemView = (LinearLayout) convertView;
		}

		TextView tvcontactInitial = (TextView) itemView.findViewById(R.id.rc_item_name_tv);

		RecentContact recentContact = (RecentContact) this.getItem(position);

		// StringUtils.isEmpty decides whether the number is shown in place of the name.
		if (StringUtils.isEmpty(recentContact.getName())) {
			tvcontactInitial.setText(recentContact.getNumber());
		} else {
			tvcontactInitial.setText(recentContact.getName());
		}

		CircularImageView civ = (CircularImageView) itemView.findViewById(R.id.rc_item_portrait_civ);
		// The result of getPhoneLabel is used as a portrait file path, and null gives the default
		// image. Both branches set the image, so a recycled row keeps no old portrait.
		String portraitPath = ContactUtils2.getPhoneLabel(recentContact.getNumber());
		if (portraitPath != null) {
			civ.setImageURI(Uri.fromFile(new File(portraitPath)));
		} else {
			civ.setImageDrawable(this.getContext().getResources()
			        .getDrawable(R.drawable.mx_default_portrait_72));
		}

		return itemView;
	}
}
