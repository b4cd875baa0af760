/*
 * Turns MyDialog into a text prompt: the constructor inflates an edit field and places it in the
 * content area through setView, and getText reads the typed value back. The overrides only call
 * the parent setter and return this typed as MyEditDialog. That narrower return type lets chained
 * calls keep access to setText, setMaxLength and getText.
 */
package com.soldarex.changliao.phone.ui.Preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.renbevik.util.EntranceHandler;
import com.renbevik.ssms.R;

public class MyEditDialog extends MyDialog {
	private EditText edittext;

	public MyEditDialog(Context context) {
		super(context);
		final Resources res = context.getResources();
		final int height = res.getDimensionPixelSize(R.dimen.dialog_item_height);
		View view = LayoutInflater.from(context).inflate(R.layout.custom_editdialog, null);
		edittext = (EditText) view.findViewById(R.id.custom_editdialog_edit);

		// Runs after super(context) has looked up the content area; setView also hides the content
		// divider.
		this.setView(view);
	}

	public String getText() {
		// Returns the field's current contents as a String, which is empty if nothing was typed.
		return edittext.getText().toString(); // 返回文本编辑框值
	}

	public MyEditDialog setMaxLength(int length) {
		// setFilters replaces every filter on the field with this single one, so a later call with
		// another limit discards the earlier filter; the message is built from the limit.
		this.edittext.setFilters(new InputFilter[] { new EntranceHandler(getContext(), length, "长度不能超过" + length) });
		return this;
	}

	@Override
	public MyEditDialog setNegativeButton() {
		super.setNegativeButton();
		return this;
	}

	@Override
	public MyEditDialog setNegativeButton(int textId, android.content.DialogInterface.OnClickListener listener) {
		super.setNegativeButton(textId, listener);
		return this;
	}

	@Override
	public MyEditDialog setNegativeButton(CharSequence text, android.content.DialogInterface.OnClickListener listener) {
		super.setNegativeButton(text, listener);
		return this;
	}

	@Override
	public MyEditDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		super.setPositiveButton(textId, listener);
		return this;
	}

	@Override
	public MyEditDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		super.setPositiveButton(text, listener);
		return this;
	}

	@Override
	public MyEditDialog setSingleChoiceItems(String[] items, int checkedItem, android.content.DialogInterface.OnClickListener listener) {
		super.setSingleChoiceItems(items, checkedItem, listener);
		return this;
	}

	public MyEditDialog setText(String text) {
		edittext.setText(text);
		// Moves the cursor to the end of the new text; for example, after setText("abc") the
		// cursor sits at position 3.
		edittext.setSelection(edittext.length());
		return this;
	}

	@Override
	public MyEditDialog setTitle(int titleId) {
		super.setTitle(titleId);
		return this;
	}

	@Override
	public MyEditDialog setTitle(CharSequence title) {
		super.setTitle(title);
		return this;
	}

	@Override
	public MyEditDialog setView(View v) {
		super.setView(v);
		return this;
	}

	@Override
	public MyEditDialog show() {
		super.show();
		return this;
	}

}
