/*
 * Builds a CallbackDialog with a title, a ListView fed by the caller's adapter, and one confirm
 * button. A row tap goes through ItemClickListener, which writes selectedIndex on this builder.
 * Confirm goes through ConfirmClickListener, which reads it back and hands it to positiveListener.
 * create() also copies positiveListener into the dialog as its dismiss callback, so the setters
 * must run before create().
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
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soldarex.changliao.utils.Log;
import com.renbevik.ssms.R;
import com.renbevik.ssms.utils.StringUtils;

public class SingleChoiceDialogBuilder
{
	private String title;
	private String positiveText;

	/**
	 * ConfirmClickListener reads this at click time, while CallbackDialog captures it once in
	 * create().
	 */
	DialogActionListener positiveListener;
	DialogInterface.OnClickListener itemListener;
	private ListAdapter adapter;
	/**
	 * Shared with the click listeners and starts at 0, so pressing confirm before any row tap
	 * reports index 0.
	 */
	int selectedIndex ;
	private Context context;

	public SingleChoiceDialogBuilder(Context context)
	{
		this.context = context;
	}

	/**
	 * Set the Dialog title from String
	 * 
	 * @param title
	 * @return
	 */
	public SingleChoiceDialogBuilder setTitle(String title)
	{
		this.title = title;
		return this;
	}

	public SingleChoiceDialogBuilder setAdapter(ListAdapter adapt)
	{
		adapter = adapt;
		return this;
	}

	public SingleChoiceDialogBuilder setItemClickListener(
			DialogInterface.OnClickListener listener)
	{
		this.itemListener = listener;
		return this;
	}

	/**
	 * Set the positive button text and click listener for the Dialog.
	 * 
	 * @param positiveButtonText
	 * @param listener
	 * @return
	 */
	public SingleChoiceDialogBuilder setPositiveButton(
			String positiveButtonText, DialogActionListener listener)
	{
		this.positiveText = positiveButtonText;
		this.positiveListener = listener;
		return this;
	}

	public CallbackDialog create()
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// instantiate the Dialog with the custom Theme
		final CallbackDialog dialog = new CallbackDialog(context,
				R.style.MyDialogStyle,positiveListener);
		View layout = inflater.inflate(R.layout.mh_custom_dialog_single_choice,
				null);
		dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay(); // 为获取屏幕宽、高

		WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值

		// Same sizing as the other builders: a 1080 px display gives a dialog 945 px wide.
		p.width = (int) (display.getWidth() * 0.875); // 宽度为屏幕宽度的0.875

		dialog.getWindow().setAttributes(p);

		// set the dialog title
		TextView dialogTitle = ((TextView) layout.findViewById(R.id.dialog_title));
		if (!StringUtils.isEmpty(title))
		{
			dialogTitle.setVisibility(View.VISIBLE);
			dialogTitle.setText(title);
		}
		ListView lv = ((ListView) layout.findViewById(R.id.dialog_content_lv));
		// Without an item listener no ItemClickListener is installed, so row taps never update
		// selectedIndex.
		if (itemListener != null) {
			lv.setOnItemClickListener(new ItemClickListener(this,dialog));
		}
		if (adapter != null) {
			lv.setAdapter(adapter);
		}

		Button confirm = ((Button) layout.findViewById(R.id.dialog_positive_btn));
		// A null positiveText keeps the layout's button text. Unlike the message builder, this
		// button is not hidden and gets a ConfirmClickListener unconditionally.
		if (positiveText != null) {
			confirm.setText(positiveText);
		}
		confirm.setOnClickListener(new ConfirmClickListener(this,dialog));

		dialog.setContentView(layout);
		
		// Logs the window's height attribute as read after the content view is set.
		Log.d("dialog height:"+dialog.getWindow().getAttributes().height);
		return dialog;
	}
}
