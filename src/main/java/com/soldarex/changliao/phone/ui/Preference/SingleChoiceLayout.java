/*
 * Builds a radio-style list for a dialog in which at most one row is selected, tracking the choice
 * in selectIndex. Each row is inflated and given its position as view id. Its radio button is
 * stored in radioArray at that same index, so clicks and touches map a row back to its button.
 * Tapping a row triggers onClick, which unchecks the previous radio and checks the new one.
 * MyDialog reads getSelectIndex when one of its buttons is pressed.
 */
package com.soldarex.changliao.phone.ui.Preference;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbevik.ssms.R;

import java.util.ArrayList;

public class SingleChoiceLayout extends LinearLayout implements View.OnClickListener, View.OnTouchListener
{
	/**
	 * 确认按钮
	 */
	private Button ok;
	/**
	 * 取消按钮
	 */
	private Button cancle;

	/**
	 * 布局构造函数，所有项均可用
	 * @param context
	 * @param items
	 * @param checkedIndex
	 */
	public SingleChoiceLayout(Context context, String[] items, int checkedIndex)
	{
		super(context);
		// A new boolean array starts all false, so every entry is set to true to enable all rows.
		boolean[] enabledItems = new boolean[items.length];
		for (int i = 0; i < items.length; ++i)
		{
			enabledItems[i] = true;
		}
		init(context, items, checkedIndex, enabledItems);
	}

	public SingleChoiceLayout(Context context, String[] items, int checkedIndex, boolean[] enabledItems)
	{
		super(context);
		init(context, items, checkedIndex, enabledItems);
	}

	private void init(Context context, String[] items, int checkedIndex, boolean[] enabledItems)
	{
		// May lie outside 0..items.length-1 (for example -1); in that case no radio starts
		// checked, and onClick's range check skips the uncheck.
		selectIndex = checkedIndex; // 记住选中项

		radioArray = new ArrayList<RadioButton>();

		this.setOrientation(LinearLayout.VERTICAL);// 设置为垂直布局

		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);

		LayoutInflater mInflater = LayoutInflater.from(context); // 填充器对象
		View divider;
		final Resources res = context.getResources();
		// Every row gets this fixed pixel height from the dimension resource.
		final int height = res.getDimensionPixelSize(R.dimen.dialog_item_height);
		for (int i = 0; i < items.length; i++)
		{
			RelativeLayout relativeLayout = (RelativeLayout) mInflater.inflate(
					R.layout.custom_dialog_single_choice, null); // 拿到适配器需要的view
			// enabledItems must have at least items.length entries.
			relativeLayout.setEnabled(enabledItems[i]);

			TextView title = (TextView) relativeLayout.findViewById(R.id.radio_textview);
			title.setText((CharSequence) items[i]);
			final int color = 0xff4e5563;
			title.setTextColor(color);

			// Using the position as id lets onClick and onTouch index radioArray directly; for
			// example, the row for items[2] has id 2.
			relativeLayout.setId(i); // 设置id，便于单击事件处理

			final RadioButton radio = (RadioButton) relativeLayout.findViewById(R.id.radio_radiobutton);

			// A radio is added for every row, including disabled ones, so list positions and row
			// ids stay aligned.
			radioArray.add(radio);
			// The radio is not clickable, so taps reach the row, whose onClick keeps selectIndex
			// in step with the checked radio.
			radio.setClickable(false);

			if (i == checkedIndex)
			{// 设置默认选中项
				radio.setChecked(true);
			}

			relativeLayout.setOnTouchListener(this);
			relativeLayout.setOnClickListener(this); // 要这个才会更新界面

			list.addView(relativeLayout, new LayoutParams(LayoutParams.FILL_PARENT, height));
			// 添加分割线
			divider = new View(context);
			divider.setBackgroundResource(R.color.divider_bg);
			list.addView(divider, new LayoutParams(LayoutParams.FILL_PARENT, 1));
			// Disabled rows and their dividers are hidden with GONE rather than skipped, which
			// keeps the index mapping intact.
			if (!enabledItems[i])
			{
				relativeLayout.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
			}
		}
		this.addView(list, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}

	// 缓存所有radio
	private ArrayList<RadioButton> radioArray;
	private int selectIndex; // 记住选择项

	/**
	 * 获取选中项下标
	 * @return
	 */
	public int getSelectIndex()
	{
		return selectIndex;
	}

	@Override
	public void onClick(View v)
	{
		// If it's not checked, check it!
		if (v.getId() != selectIndex)
		{
			// The uncheck is guarded because the starting index can be out of range; for example,
			// starting at -1 and tapping row 1 only checks row 1.
			if (selectIndex >= 0 && selectIndex < radioArray.size())
			{
				radioArray.get(selectIndex).setChecked(false);
			}
			selectIndex = v.getId();
			radioArray.get(selectIndex).setChecked(true);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		final int selectedItem = v.getId();
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			radioArray.get(selectedItem).setPressed(true);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			// Clears the row's background when the touch ends or is cancelled.
			v.setBackgroundDrawable(null);
			radioArray.get(selectedItem).setPressed(false);
		}
		// Returning false leaves the touch unconsumed, so the click still reaches onClick.
		return false;
	}

	/**
	 * 自定义取消按钮
	 * @param listener
	 */
	public void setNegativeButton(OnClickListener listener)
	{
		if (cancle != null)
		{
			cancle.setOnClickListener(listener); // 取消按钮事件
		}
	}

	/**
	 * 自定义确认按钮
	 * @param listener
	 */
	public void setPositiveButton(OnClickListener listener)
	{
		if (ok != null)
		{
			ok.setOnClickListener(listener); // 确认按钮事件
		}
	}
}
