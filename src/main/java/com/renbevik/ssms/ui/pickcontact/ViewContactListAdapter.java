/*
 * Draws each number of the shared list as a row with the contact's name, the number and a
 * portrait. The list handed to ArrayAdapter is also kept in addresses, and getView reads each
 * row's number from it. The name and portrait path are looked up through ContactUtils2 every time
 * a row is bound.
 */
package com.renbevik.ssms.ui.pickcontact;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.utils.ContactUtils2;
import com.pkmmte.view.CircularImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * Description: 分享联系人的适配器<br />
 * 
 *
 */
class ViewContactListAdapter extends ArrayAdapter {

	/** 分享联系人的部分对象 */
	final ViewContactListActivity activity;

	/** 地址列表 */
	ArrayList addresses;

	/**
	 * 分享联系人的适配器的构造方法
	 * @param context
	 * @param addresses
	 */
	public ViewContactListAdapter(ViewContactListActivity activity,Context context, ArrayList addresses) {
		// Resource 0 is passed because getView is overridden and builds every row itself.
		super(context, 0,addresses);
		this.activity = activity;
		this.addresses = addresses;
	}

	/**
	 * 获取每项联系人的视图
	 * @param position
	 * @param view
	 * @param parent
	 * @return
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LinearLayout layout;
		
		// 如果视图为空，就加载item的视图
		if (view == null) {
			// A new row wraps the inflated layout in a fresh LinearLayout. Recycled views are that
			// wrapper, so the cast below holds for rows this adapter created.
			layout = new LinearLayout(getContext());
			((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.mx_view_contact_item, layout, true);
		} else {
			layout = (LinearLayout) view;
		}
		
		// 获取索引位置的联系人
		String number = (String) this.addresses.get(position);
		
		// 联系人姓名
		TextView nameView = (TextView) layout.findViewById(R.id.view_contact_name);
		// 联系人号码
		TextView numberView = (TextView) layout.findViewById(R.id.view_contact_number);
		// 联系人头像
		CircularImageView portraitView = (CircularImageView) layout.findViewById(R.id.view_contact_portrait_iv);
		
		nameView.setText(ContactUtils2.getContactName(number));
		numberView.setText(number);
		
		// A non-null getPhoneLabel value is used as an image file path; otherwise the default
		// portrait is set. Both branches set an image, so a recycled row never keeps an earlier
		// portrait.
		String portraitPath = ContactUtils2.getPhoneLabel(number);
		if (portraitPath != null) {
			portraitView.setImageURI(Uri.fromFile(new File(portraitPath)));
		} else {
			portraitView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.mx_default_portrait_96));
		}
		
		return layout;
	}

}
