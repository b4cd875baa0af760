/*
 * Handles taps in the shared-number list. The tapped position indexes the activity's addresses
 * list. If ContactDao does not know the number yet, the tap opens the add-contact screen prefilled
 * with it. Otherwise it opens the contact detail screen.
 */
package com.renbevik.ssms.ui.pickcontact;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renbevik.ssms.dao.ContactDao;
import com.renbevik.ssms.ui.contact.ContactInfoActivity;
import com.renbevik.ssms.utils.ContactUtils2;

/**
 * Description: 联系人点击事件
 * 
 * 针对列表项组件的点击事件<br />
 * 
 *
 */
class ContactListItemClickListener implements AdapterView.OnItemClickListener {
	/**  联系人列表对象 */
	final ViewContactListActivity activity;

	ContactListItemClickListener(ViewContactListActivity activity) {
		this.activity = activity;
	}

	/** 当列表项被单击时调用 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// 获取位置上的字符串值
		String number = (String) activity.addresses.get(position);
		// 判断号码是否已是联系人
		if (!ContactDao.exists(number)) {
			// When the name lookup returns the number itself, the name extra is sent as an empty
			// string. Otherwise the looked-up name is passed.
			String name = ContactUtils2.getContactName(number);
			// 跳转至添加联系人界面
			Intent intent = new Intent(activity, AddContactActivity.class);
			intent.putExtra("mode", 2);
			intent.putExtra("key_contact_number", number);
			intent.putExtra("key_contact_name", name.equals(number) ? "" : name);
			activity.startActivity(intent);
		} else {
			// 打开联系人详情界面
			Intent intent = new Intent(activity, ContactInfoActivity.class);
			// The detail screen receives the raw number with the contact-data flag set to false.
			intent.putExtra("key_is_contact_data", false);
			intent.putExtra("key_number", number);
			activity.startActivity(intent);
		}
	}

}
