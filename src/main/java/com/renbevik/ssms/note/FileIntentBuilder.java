package com.renbevik.ssms.note;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * ACTION_VIEW intents that hand a file to whatever app opens its kind.
 */
public class FileIntentBuilder {

	private static Intent viewIntent(File file, String mimeType) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), mimeType);
		return intent;
	}

	public static Intent getWordIntent(File file) {
		return viewIntent(file, "application/msword");
	}

	public static Intent getExcelIntent(File file) {
		return viewIntent(file, "application/vnd.ms-excel");
	}

	public static Intent getPptIntent(File file) {
		return viewIntent(file, "application/vnd.ms-powerpoint");
	}

	public static Intent getPdfIntent(File file) {
		return viewIntent(file, "application/pdf");
	}

	public static Intent getTextIntent(File file) {
		return viewIntent(file, "text/plain");
	}

	/**
	 * HTML goes to a browser as a content URI of the file.
	 */
	public static Intent getHtmlIntent(File file) {
		Uri uri = Uri.parse(file.toString()).buildUpon().encodedAuthority("com.android.htmlfileprovider")
				.scheme("content").encodedPath(file.toString()).build();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "text/html");
		return intent;
	}

	public static Intent getChmIntent(File file) {
		return viewIntent(file, "application/x-chm");
	}

	/**
	 * Audio players are told to play only this file, not to queue it.
	 */
	public static Intent getAudioIntent(File file) {
		Intent intent = viewIntent(file, "audio/*");
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 0);
		return intent;
	}
}
