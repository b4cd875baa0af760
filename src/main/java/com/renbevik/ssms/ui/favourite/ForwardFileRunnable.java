/*
 * Worker task that forwards one multi-message favourite as a single history attachment.
 * packItemsToFile packs the entry into a file, which is refused if it is over 10 MB; otherwise it
 * is copied encrypted, the packed file is removed, and the copy is sent to PickContactsActivity in
 * mode 1.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.Intent;
import android.os.Looper;

import com.renbevik.ssms.chat.AttachmentInfo;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.pickcontact.PickContactsActivity;
import com.renbevik.ssms.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

class ForwardFileRunnable implements Runnable {

	final FavouriteActivity activity;

	private final FavouriteMessage item;

	ForwardFileRunnable(FavouriteActivity fa, FavouriteMessage im) {
		activity = fa;
		item = im;
	}

	@Override
	public void run() {
		Looper.prepare();

		ArrayList<AttachmentInfo> files = new ArrayList<AttachmentInfo>();

		final String filePath = activity.packItemsToFile(item);
		// The limit is 10 * 1024 * 1024 = 10,485,760 bytes; the packed file is deleted on both
		// branches, so only the encrypted copy remains.
		if (new File(filePath).length() > 10 * 1024 * 1024) {
			activity.showToast("文件太大无法发送...");
			FileUtils.deleteFile(filePath);
		} else {
			String path = SDCardManager.copyEncrypted(filePath);
			FileUtils.deleteFile(filePath);
			AttachmentInfo i = new AttachmentInfo(path,
					MessageType.HISTORY.ordinal());
			files.add(i);

			Intent intent = new Intent(activity, PickContactsActivity.class);
			intent.putExtra("mode", 1);
			intent.putExtra("forward_message", files);
			activity.startActivity(intent);

			if (activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			// quit comes before loop, so loop returns instead of keeping the thread alive.
			Looper.myLooper().quit();
			Looper.loop();
		}

	}
}
