/*
 * Collects a title, item labels and one click listener; create() then inflates the list layout
 * into a themed ListDialog and adds one OptionListView holding the items. The context must be an
 * Activity, because create() casts it to reach the window manager. The setters only store values
 * and return the builder, so their order does not matter as long as they run before create().
 */
package com.renbevik.ssms.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.utils.StringUtils;

public class ListDialogBuilder
{
	private String title;

	private DialogInterface.OnClickListener listener;
	private String [] items ;
	private Context context;

	public ListDialogBuilder(Context context)
	{
		this.context = context;
	}

	/**
	 * Set the Dialog title from String
	 * 
	 * @param title
	 * @return
	 */
	public ListDialogBuilder setTitle(String title)
	{
		this.title = title;
		return this;
	}	
	
	public ListDialogBuilder setItems(String[] strs)
	{
		items = strs ;
		return this;
	}
	
	public ListDialogBuilder setItemClickListener(DialogInterface.OnClickListener listener)
	{
		this.listener = listener;
		return this;
	}
	
	
	public ListDialog create()
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// instantiate the Dialog with the custom Theme
		final ListDialog dialog = new ListDialog(context, R.style.MyDialogStyle);
		View layout = inflater.inflate(R.layout.mx_custom_dialog_list, null);
		dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay(); // 为获取屏幕宽、高

		WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值

		// Example: a 720 px wide display gives 720 × 0.875 = 630 px, and the int cast drops any
		// fraction.
		p.width = (int) (display.getWidth() * 0.875); // 宽度为屏幕宽度的0.875

		dialog.getWindow().setAttributes(p);
		
		// set the dialog title
		TextView dialogTitle = ((TextView) layout.findViewById(R.id.dialog_title));
		View view = layout.findViewById(R.id.mx_dialog_title_divider);
		// The title and its divider are made visible only for a non-empty title; otherwise both
		// keep the layout's visibility.
		if (!StringUtils.isEmpty(title))
		{
			dialogTitle.setVisibility(View.VISIBLE);
			dialogTitle.setText(title);
			view.setVisibility(View.VISIBLE);
		}
							
		LinearLayout content = (LinearLayout)layout.findViewById(R.id.custom_list_content_view) ;
		content.setOrientation(LinearLayout.VERTICAL) ;
		// Icons are passed as null, unlike ListContentDialog, which forwards an icon array, so
		// these rows carry labels only.
		com.renbevik.ssms.ui.dialog.OptionListView itemsListView = new com.renbevik.ssms.ui.dialog.OptionListView(context,items,null,listener,dialog) ;
		content.addView(itemsListView) ;
		
		dialog.setContentView(layout);
		return dialog;
	}
}
