/*
 * Lists the phone numbers passed in the "key_addresses" extra as one semicolon-separated string.
 * Each number is drawn by ViewContactListAdapter. Taps go to ContactListItemClickListener, which
 * reads the same addresses list by position.
 */
package com.renbevik.ssms.ui.pickcontact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseActivity;

import java.util.ArrayList;

/**
 * Description:分享联系人
 *
 */
public class ViewContactListActivity extends BaseActivity  {
	
	/**  联系人号码列表 */
	ArrayList addresses = new ArrayList();
	
	/** 联系人列表 */
	ListView listView;
	
	/** 联系人列表适配器 */
	ViewContactListAdapter adapter;
	
	/**
	 * 创建联系人部分视图
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mx_view_contact_list);	
		
		// Only the left button is used, for closing the screen.
		setRightBtnVisibility(View.INVISIBLE);	
		
		// 设置标题栏的内容
		setTitleText(R.string.view_contact_list_title);

		// 获取意图对象
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// 初始化联系人地址列表
		String addr = bundle.getString("key_addresses");
		// Order is kept. For example, "111;222;" gives two rows, because String.split drops
		// trailing empty strings.
		String[] list = addr.split(";");
		for (String s : list) {
			addresses.add(s);
		}

		// 联系人列表
		listView = (ListView) findViewById(R.id.view_contact_list);
		// The adapter and the click listener share this one list, so list positions match the
		// addresses entries.
		adapter = new ViewContactListAdapter(this,this,addresses);
		listView.setAdapter(adapter);

		// 列表项点击侦听器
		listView.setOnItemClickListener(new ContactListItemClickListener(
				this));
	}
	
	/**
	 * 左按钮事件
	 */
	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		// 结束界面
		finish();
	}

}
