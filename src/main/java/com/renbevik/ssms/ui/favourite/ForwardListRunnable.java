/*
 * Worker task that collects every selected favourite into attachments and opens
 * PickContactsActivity to forward them. An entry with one message is sent as that text or file; a
 * larger entry is packed with packItemsToFile and sent as one encrypted history file, unless the
 * packed file is over 10 MB. When some entries were dropped for size, a dialog lets the user
 * forward the rest through ForwardConfirmListener or cancel through DismissClickListener, and both
 * of those quit this thread's Looper.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.renbevik.ssms.chat.AttachmentInfo;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.pickcontact.PickContactsActivity;
import com.renbevik.ssms.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

class ForwardListRunnable implements Runnable {

	final FavouriteActivity activity;

	ForwardListRunnable(FavouriteActivity fa) {
		activity = fa;
	}

	@Override
	public void run() {
		// Lets this worker thread create dialogs and toasts. loop() at the end keeps it alive for
		// them until the forward goes on or the warning's cancel button is pressed.
		Looper.prepare();

		ArrayList<AttachmentInfo> files = new ArrayList<AttachmentInfo>();
		boolean hasBigFile = false;
		for (FavouriteMessage item : activity.favouriteItems) {
			if (item.getSelected()) {
				if (!activity.loadingDialog.isShowing()) {
					activity.loadingDialog.show();
				}

				// For a single text message, the text itself goes in the path slot of
				// AttachmentInfo.
				if (item.items.size() == 1) {
					String path = item.getType() == MessageType.TEXT.ordinal() ? item
							.getText() : item.getFilePath();
					files.add(new AttachmentInfo(path, item.getType(), item
							.getDuration()));
				} else {
					final String filePath = activity.packItemsToFile(item);
					// 如果发现文件大于10M，则抛弃该文件
					if (new File(filePath).length() > 10 * 1024 * 1024) {
						FileUtils.deleteFile(filePath);
						hasBigFile = true;
						continue;
					}

					String path = SDCardManager.copyEncrypted(filePath);
					FileUtils.deleteFile(filePath);
					AttachmentInfo i = new AttachmentInfo(path,
							MessageType.HISTORY.ordinal());
					files.add(i);
				}
			}
		}

		// With nothing to forward, only the toast shows and loop() is not entered.
		if (files.size() < 1) {
			if (activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			activity.showToast(hasBigFile ? "您选的收藏都超过10M，无法转发。" : "至少选择一项");
		} else {
			if (hasBigFile) {
				String titleString = "提示";
				String infoTitle = "您选的收藏中有大小超过10M的，将过滤。";
				String left = "转发";
				DialogInterface.OnClickListener lislistener = new ForwardConfirmListener(
						this, files);
				String right = "取消";
				DialogInterface.OnClickListener rislistener = new DismissClickListener(
						this);
				DialogHelper.showNonCancelableDialog(titleString, infoTitle,
						left, lislistener, right, rislistener, activity, true);
			} else {
				Intent intent = new Intent(activity, PickContactsActivity.class);
				intent.putExtra("mode", 1);
				intent.putExtra("forward_message", files);
				activity.startActivity(intent);
				// With no dialog pending, the Looper is quit before loop, so loop returns and the
				// thread ends.
				Looper.myLooper().quit();
			}

			// The loading dialog is dismissed here on both branches, while the warning dialog, if
			// any, stays open.
			if (activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			Looper.loop();
		}
	}
}
