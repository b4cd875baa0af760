/*
 * Handler owned by the file browser fragment that turns result messages into toasts on the
 * fragment's activity. Message codes 0 and 1 each show their own fixed text, and other codes are
 * ignored.
 */
package com.renbevik.ssms.ui.safebox;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ImportResultHandler extends Handler {
	final FileBrowserFragment fragment;

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
			case 0:
				Toast.makeText(fragment.getActivity(), "\u5BFC\u5165\u6587\u4EF6\u6210\u529F", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(fragment.getActivity(), "\u5BFC\u5165\u6587\u4EF6\u5931\u8D25", Toast.LENGTH_SHORT).show();
				break;
		}
	}

	ImportResultHandler(FileBrowserFragment fileBrowserFragment) {
		super();
		fragment = fileBrowserFragment;
	}
}
