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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.utils.StringUtils;

/**
 * Collects settings and builds a MessageDialog. The click handlers read this builder's fields at
 * click time, so later setter calls still affect a dialog that was already created.
 */
public class MessageDialogBuilder
{
	private String title;
	private String message;
	private String positiveText;
	private String negativeText;
	private View customView;
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;

	String checkBoxText;
	CheckedClickListener checkedListener;
	private Context context;

	/**
	 * context must be an Activity, because create casts it to read the screen width.
	 */
	public MessageDialogBuilder(Context context)
	{
		this.context = context;
	}

	/**
	 * Set the Dialog title from String
	 * 
	 * @param title
	 * @return
	 */
	public MessageDialogBuilder setTitle(String title)
	{
		this.title = title;
		return this;
	}

	/**
	 * Set the Dialog title from resource
	 * 
	 * @param title
	 * @return
	 */
	public MessageDialogBuilder setTitleRes(int title)
	{
		// getText returns a non-String CharSequence for styled resources, so the resource must be
		// plain text or this cast fails.
		this.title = (String) context.getText(title);
		return this;
	}
	
	/**
	 * Set the Dialog message from String
	 * 
	 * @param message
	 * @return
	 */
	public MessageDialogBuilder setMessage(String message)
	{
		this.message = message;
		return this;
	}

	/**
	 * A non-null text shows the checkbox and sends positive clicks to listener instead, so
	 * listener must then be non-null.
	 */
	public MessageDialogBuilder setCheckBox(String text,CheckedClickListener listener)
	{
		this.checkBoxText = text;
		this.checkedListener=listener;
		return this;
	}
	
	/**
	 * Set the positive button text and click listener for the Dialog.
	 * 
	 * @param positiveButtonText
	 * @param listener
	 * @return
	 */
	public MessageDialogBuilder setPositiveButton(String positiveButtonText,
			DialogInterface.OnClickListener listener)
	{
		this.positiveText = positiveButtonText;
		this.positiveListener = listener;
		return this;
	}

	/**
	 * Set the negative button text and click listener for the Dialog.
	 * 
	 * @param negativeButtonText
	 * @param listener
	 * @return
	 */
	public MessageDialogBuilder setNegativeButton(String negativeButtonText,
			DialogInterface.OnClickListener listener)
	{
		this.negativeText = negativeButtonText;
		this.negativeListener = listener;
		return this;
	}
	
	/**
	 * Set the negative button text from resource and click listener for the Dialog.
	 * 
	 * @param negativeButtonText
	 * @param listener
	 * @return
	 */
	public MessageDialogBuilder setNegativeButtonRes(int negativeButtonText,
			DialogInterface.OnClickListener listener)
	{
		this.negativeText = (String) context.getText(negativeButtonText);
		this.negativeListener = listener;
		return this;
	}
	
	/**
	 * No button handler dismisses the dialog; the callbacks have to do that themselves.
	 */
	public MessageDialog create()
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// instantiate the Dialog with the custom Theme
		final MessageDialog dialog = new MessageDialog(context, R.style.MyDialogStyle);
		View layout = inflater.inflate(R.layout.mh_custom_dialog_no_title, null);
		dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay(); // 为获取屏幕宽、高

		WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值

		// e.g. a 720 px wide screen gives a 630 px wide dialog; the cast drops any fraction.
		p.width = (int) (display.getWidth() * 0.875); // 宽度为屏幕宽度的0.875

		dialog.getWindow().setAttributes(p);
		
		// set the dialog title
		TextView dialogTitle = ((TextView) layout.findViewById(R.id.title));
		// An empty or null title leaves the title view at its layout visibility.
		if (!StringUtils.isEmpty(title))
		{
			dialogTitle.setText(title);
			dialogTitle.setVisibility(View.VISIBLE);
		}
					
		final CheckBox dialogCheckBox = ((CheckBox) layout.findViewById(R.id.dialog_checkbox));
		if(checkBoxText!=null)
		{
			dialogCheckBox.setVisibility(View.VISIBLE);
			dialogCheckBox.setText(checkBoxText);
		}
		// set the positive button if any
		if (positiveText != null)
		{
			((Button) layout.findViewById(R.id.positiveButton))
					.setText(positiveText);
			// With text but no listener, the button shows but gets no click handler.
			if (positiveListener != null)
			{
				((Button) layout.findViewById(R.id.positiveButton))
						.setOnClickListener(new PositiveClickListener(this,dialog,dialogCheckBox));
			}
		} else
		{
			// if no confirm button just set the visibility to GONE
			layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
		}
		// set the negative button if any
		if (negativeText != null)
		{
			((Button) layout.findViewById(R.id.negativeButton))
					.setText(negativeText);
			// Same rule as the positive button: text alone shows it, and only a listener makes it
			// clickable.
			if (negativeListener != null)
			{
				((Button) layout.findViewById(R.id.negativeButton))
						.setOnClickListener(new NegativeClickListener(this,dialog));
			}
		} else
		{
			// if no cancel button just set the visibility to GONE
			layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
		}
		// set the content message
		if (message != null)
		{
			((TextView) layout.findViewById(R.id.message)).setText(message);
		} else if (customView != null)
		{
			// if no message set
			// add the contentView to the dialog body
			((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
			((LinearLayout) layout.findViewById(R.id.content))
					.addView(customView, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		dialog.setContentView(layout);
		return dialog;
	}

}
