/*
 * Binds system contacts to list rows showing name, number, a checkbox and either a section label
 * or a divider. Checked state lives in the static checkedMap keyed by phone number, so it survives
 * row recycling and is shared by every adapter instance. Constructing a new adapter replaces that
 * map with an empty one. Each row's content area carries its ConversationItem as a tag, so the
 * single click listener passed in can identify the tapped contact.
 */
package com.renbevik.ssms.ui.pickcontact;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PickSysContactAdapter extends ContactSearchAdapter {

	private static Logger log = new Logger("PickSysContactAdapter", true);

	/**
	 * Maps an address string to a Boolean; a missing key or false means unchecked.
	 */
	public static HashMap checkedMap;
	ArrayList items;
	Context context8;
	View headerView;
	private View.OnClickListener itemClickListener;

	public PickSysContactAdapter(Context context, int resource,
			List objects, View headerVi, Handler handler,
			View.OnClickListener itemClickListener) {
		super(context, resource, objects, handler);
		// The list passed in must be an ArrayList, since it is cast here.
		items = (ArrayList) objects;
		context8 = context;
		headerView = headerVi;
		checkedMap = new HashMap();
		this.itemClickListener=itemClickListener;
		
	}

	@Override
	public Filter getFilter() {
		return super.getFilter();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ConversationItem citem = (ConversationItem) getItem(position);
		View view = null;
		ContactViewHolder holder = null;
		// A new row is inflated only when there is no view to recycle; the holder stored as the
		// tag saves the findViewById lookups on reuse.
		if (convertView == null) {
			view = new View(context8);
			view = View.inflate(context8, R.layout.mx_pick_sys_contact_item,
					null);
			holder = new ContactViewHolder(this);
			
			holder.nameView = (TextView) view.findViewById(R.id.sys_name);
			holder.numberView = (TextView) view.findViewById(R.id.sys_phone);
			holder.checkBox = (CheckBox) view.findViewById(R.id.sys_checkbox);
			holder.contentLayout=(LinearLayout) view.findViewById(R.id.pick_sys_contact_item_content_ll);
			holder.sectionView = (TextView) view.findViewById(R.id.pick_sys_contact_item_index_tv);
			holder.contentView=view.findViewById(R.id.mx_pick_sys_contact_list_item_divider);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ContactViewHolder) view.getTag();
		}
		// Every bound row sets the checkbox explicitly, so a recycled view does not keep the
		// previous contact's state.
		Boolean flag = (Boolean) PickSysContactAdapter.checkedMap.get(citem.getAddress());

		if (flag != null && flag != false) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		holder.nameView.setText(citem.getName());
		holder.numberView.setText(citem.getAddress());
		// Active items show the section label in place of the divider, and the initial "not_mihua"
		// gets a fixed label.
		if(citem.isActive()){
			holder.sectionView.setVisibility(View.VISIBLE);
			String initial = citem.getInitial();
			if (initial.equals("not_mihua")) {
				initial = "非密信用户";
			}
			holder.sectionView.setText(initial);
			holder.contentView.setVisibility(View.GONE);
		}else{
			holder.sectionView.setVisibility(View.GONE);
			holder.contentView.setVisibility(View.VISIBLE);
		}
		holder.contentLayout.setTag(citem);
		holder.contentLayout.setOnClickListener(itemClickListener);
		
		return view;
	}

}
