/*
 * Shows a dialog list of plain tappable items, followed by the cancel row that SingleClickAdapter
 * adds. Tapping a real item calls the listener with its index and then dismisses the owning
 * MyDialog, while tapping the cancel row only dismisses.
 */
package com.soldarex.changliao.phone.ui.Preference;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renbevik.ssms.R;

/**
 * 单击列表布局
 *
 */
public class SingleClickLayout extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener
{

	private DialogInterface.OnClickListener onClickListener;
	private MyDialog myDialog;
	private ListView mListView;
	String[] items;

	/**
	 * 构造函数
	 * @param context
	 * @param items
	 * @param listener
	 * @param myDialog
	 */
	@SuppressWarnings("deprecation")
	public SingleClickLayout(Context context, String[] items, DialogInterface.OnClickListener listener, MyDialog myDialog)
	{
		super(context);
		this.onClickListener = listener;
		this.myDialog = myDialog;
		// Package-visible so the adapter can read labels and the row count from it.
		this.items = items;
		this.setOrientation(LinearLayout.VERTICAL);// 设置为垂直布局

		LayoutInflater mInflater = LayoutInflater.from(context); // 填充器对象

		mListView = (ListView) mInflater.inflate(R.layout.custom_dialog_listview2, null);
		mListView.setAdapter(new SingleClickAdapter(this));
		mListView.setOnItemClickListener(this);
		this.addView(mListView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	@Override
	public void onClick(View v)
	{
		if (onClickListener != null)// 调用回调, 取消项除外
		{
			// Ids at or beyond items.length skip the callback; this path passes no dialog to the
			// listener.
			if(v.getId() < items.length)
				onClickListener.onClick(null, v.getId());
		}
		myDialog.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (onClickListener != null)// 调用回调, 取消项除外
		{
			// position equals items.length only for the cancel row (for example, position 3 with 3
			// items), which skips the callback; the listener runs before dismissal.
			if(position < items.length)
				onClickListener.onClick(myDialog.getDialog(), position);
		}
		myDialog.dismiss();
	}
}
