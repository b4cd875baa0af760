/*
 * An auto-complete field that is its own item-click listener. When the user picks a suggestion, it
 * replaces the text with that contact in the form name<address> and closes the drop-down.
 */
package com.renbevik.ssms.ui.compose;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.renbevik.ssms.conversation.ConversationItem;

public class ContactAutoCompleteView extends AutoCompleteTextView implements
		AdapterView.OnItemClickListener {

	public ContactAutoCompleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long rowId) {
		// The adapter's items must be ConversationItem objects; anything else makes this cast
		// fail.
		ConversationItem entry = (ConversationItem) parent
				.getAdapter().getItem(position);
		String address = entry.getName() + "<" + entry.getAddress() + ">";
		setText(address);
		// The cursor is moved to the end of the new text. For example, name "Ann" and address
		// "123" give "Ann<123>", with the cursor at position 8.
		setSelection(address.length());
		dismissDropDown();
	}

}
