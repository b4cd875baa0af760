/*
 * Shows a read-only list of labels and numbers: it keeps the two parallel arrays for
 * TwoColumnAdapter and adds a list view filled by that adapter.
 */
package com.soldarex.changliao.phone.ui.Preference;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renbevik.ssms.R;

/**
 * 两列列表布局，显示文本与数值
 */
public class TwoColumnLayout extends LinearLayout
{
	private ListView mListView;
	/**
	 * Package-visible so the adapter can read them; items holds string resource ids, and values
	 * holds the numbers shown beside them.
	 */
	int[] items;
	int[] values;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param items
	 * @param values
	 */
	public TwoColumnLayout(Context context, int[] items, final int[] values)
	{
		super(context);
		this.items = items;
		this.values = values;
		this.setOrientation(LinearLayout.VERTICAL);// 设置为垂直布局

		LayoutInflater mInflater = LayoutInflater.from(context); // 填充器对象

		mListView = (ListView) mInflater.inflate(R.layout.custom_dialog_listview2, null);
		mListView.setAdapter(new TwoColumnAdapter(this));

		this.addView(mListView, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
	}
}
