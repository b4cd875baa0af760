/*
 * Holds references to the views of one PickSysContactAdapter row: section label, name, number,
 * checkbox, content view and the clickable area. It also keeps the adapter the row belongs to.
 */
package com.renbevik.ssms.ui.pickcontact;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Description: 联系人界面数据<br />
 * 
 *
 */
public class ContactViewHolder {
	
	final PickSysContactAdapter adapter;
	
	/** 分组来源对象 */
	TextView sectionView;
	
	/** 姓名文本框 */
	TextView nameView;
	
	/** 电话号码文本框 */
	TextView numberView;
	
	/** 选择框 */
	CheckBox checkBox;
	
	/**  联系人数据视图 */
	View contentView;

	/** 联系人点击区域 */
	LinearLayout contentLayout;
	
	public ContactViewHolder(PickSysContactAdapter adapter) {
		this.adapter = adapter;
	}
}
