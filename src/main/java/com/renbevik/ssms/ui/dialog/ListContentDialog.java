/*
 * Wraps a themed Dialog whose vertical content area collects option lists. Each addItems call
 * appends one OptionListView built from labels, icons and a click listener, and passes this
 * wrapper to it. The methods return the wrapper, so calls chain up to show(); dismiss() and
 * getDialog() reach the underlying dialog.
 */
package com.renbevik.ssms.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;

import com.renbevik.ssms.R;

public class ListContentDialog {
	
	protected Dialog dialog;
	
	private LinearLayout contentLayout;
	
	Context context;

	public ListContentDialog(Context context) {
		this.context=context;
		dialog = new Dialog(context, R.style.MyDialogStyle);
		dialog.setContentView(R.layout.mx_custom_dialog_list);
		contentLayout=(LinearLayout)dialog.findViewById(R.id.custom_list_content_view);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
	}

	public ListContentDialog show() {
		dialog.show();
		return this;
	}

	public ListContentDialog addItemsFromResource(int res, int[] icons,
			DialogInterface.OnClickListener listener) {
		// The string-array resource is resolved through the context and then handled exactly as in
		// addItems.
		String[] items = context.getResources().getStringArray(res);
		return addItems(items, icons, listener);
	}

	public ListContentDialog addItems(String[] items, int[] icons,
			DialogInterface.OnClickListener listener) {
		OptionListView itemView = new OptionListView(context,items,icons,listener,this) ;
		contentLayout.addView(itemView);
		return this;
	}

	public Dialog getDialog() {
		return dialog;
	}

	public void dismiss(){
		dialog.dismiss();
	}
	
}
