package com.soldarex.changliao.utils.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class Clipboard11 extends ClipboardWrapper {

	private ClipboardManager clipboardManager;

	@Override
	protected void setContext(Context context) {
		clipboardManager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	@Override
	public void setText(String label, String text) {
		clipboardManager.setPrimaryClip(ClipData.newPlainText(label, text));
	}

}
