/*
 * Copies text to the clipboard through the older android.text.ClipboardManager, which takes only
 * the text, so the label given to setText is not stored.
 */
package com.soldarex.changliao.utils.clipboard;

import android.content.Context;
import android.text.ClipboardManager;

public class Clipboard1 extends ClipboardWrapper {

	private ClipboardManager clipboardManager;

	@Override
	protected void setContext(Context context) {
		clipboardManager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	@Override
	public void setText(String label, String text) {
		clipboardManager.setText(text);
	}

}
