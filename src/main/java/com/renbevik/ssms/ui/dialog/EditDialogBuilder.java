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
import android.widget.EditText;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.utils.StringUtils;

/**
 * Builds an EditDialog. context must be an Activity, because create casts it to read the screen
 * width.
 */
public class EditDialogBuilder
{
	private String title;
	private String hint;
	private String positiveText;
	private String negativeText;

	/**
	 * Set by create and read at click time by EditPositiveClickListener; calling create twice
	 * points it at the newest dialog's field.
	 */
	EditText inputField;
	TextInputListener positiveListener;
	DialogInterface.OnClickListener negativeListener;
	private Context context;

	public EditDialogBuilder(Context context)
	{
		this.context = context;
	}

	/**
	 * Set the Dialog title from String
	 * 
	 * @param title
	 * @return
	 */
	public EditDialogBuilder setTitle(String title)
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
	public EditDialogBuilder setTitleRes(int title)
	{
		// Styled string resources come back as non-String CharSequences, so this cast needs plain
		// text.
		this.title = (String) context.getText(title);
		return this;
	}

	/**
	 * Set the hint of the input field
	 * 
	 * @param hint
	 * @return
	 */
	public EditDialogBuilder setHint(String hint)
	{
		this.hint = hint;
		return this;
	}

	/**
	 * Set the positive button text and click listener for the Dialog.
	 * 
	 * @param positiveButtonText
	 * @param listener
	 * @return
	 */
	public EditDialogBuilder setPositiveButton(String positiveButtonText,
			TextInputListener listener)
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
	public EditDialogBuilder setNegativeButton(String negativeButtonText,
			DialogInterface.OnClickListener listener)
	{
		this.negativeText = negativeButtonText;
		this.negativeListener = listener;
		return this;
	}

	/**
	 * Unlike MessageDialogBuilder, the title is always set; a null title shows as empty text.
	 */
	public EditDialog create()
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// instantiate the Dialog with the custom Theme
		final EditDialog dialog = new EditDialog(context, R.style.MyDialogStyle);
		View layout = inflater.inflate(R.layout.mh_custom_dialog_edit, null);
		dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay(); // 为获取屏幕宽、高

		WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值

		// e.g. an 800 px wide screen gives a 700 px wide dialog.
		p.width = (int) (display.getWidth() * 0.875); // 宽度为屏幕宽度的0.875

		dialog.getWindow().setAttributes(p);

		((TextView) layout.findViewById(R.id.title)).setText(title);

		inputField = ((EditText) layout.findViewById(R.id.content_et));
		// Empty hints are skipped, so the layout's own hint, if any, stays.
		if (!StringUtils.isEmpty(hint)) {
			inputField.setHint(hint);
		}

		// set the positive button if any
		if (positiveText != null)
		{
			((Button) layout.findViewById(R.id.positiveButton))
					.setText(positiveText);
			// With text but no listener, the button shows without a click handler.
			if (positiveListener != null)
			{
				((Button) layout.findViewById(R.id.positiveButton))
						.setOnClickListener(new EditPositiveClickListener(this,dialog));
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
			// Clicks go to EditNegativeClickListener, which does not dismiss the dialog.
			if (negativeListener != null)
			{
				((Button) layout.findViewById(R.id.negativeButton))
						.setOnClickListener(new EditNegativeClickListener(this,dialog));
			}
		} else
		{
			// if no cancel button just set the visibility to GONE
			layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
		}
		dialog.setContentView(layout);
		return dialog;
	}
}
