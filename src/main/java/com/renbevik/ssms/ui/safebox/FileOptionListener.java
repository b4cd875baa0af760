/*
 * Dialog listener bound to one file entry, created by the fragment's long-press handler. Option 0
 * starts a MediaEncryptThread on the entry's path with the fragment's handler. Option 1 only shows
 * a short toast, and other indexes do nothing.
 */
package com.renbevik.ssms.ui.safebox;

import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import com.renbevik.ssms.model.FileEntry;
import com.renbevik.ssms.ui.favourite.MediaEncryptThread;

class FileOptionListener implements DialogInterface.OnClickListener {
	final FileBrowserFragment fragment;
	private final FileEntry entry;

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		switch (i) {
			case 0:
				// The same path is passed both as a plain string and parsed as a Uri.
				new MediaEncryptThread(fragment.getActivity(), fragment.handler, 4, entry.getPath(), Uri.parse(entry.getPath()), false).start();
				break;
			default:
				break;
			case 1:
				Toast.makeText(fragment.getActivity(), "\u529f\u80FD\u5F00\u53D1\u4E2D...",
						Toast.LENGTH_SHORT).show();
				break;
		}
	}

	FileOptionListener(FileBrowserFragment fileBrowserFragment, FileEntry fileEntry) {
		super();
		fragment = fileBrowserFragment;
		entry = fileEntry;
	}
}
