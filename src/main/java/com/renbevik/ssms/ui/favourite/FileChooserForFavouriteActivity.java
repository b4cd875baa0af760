/*
 * Shows a list of attachment choices and turns the picker's or camera's result into a file path
 * reported back to the caller. onActivityResult maps request codes 0 to 3 (picture picked, picture
 * taken, video picked, video taken) to a path via getImagePath, getVideoPath or getLastVideoPath.
 * finishWithResult then checks that path and sets the activity result, and the activity always
 * finishes afterwards. The path helpers return the marker type_not_support instead of a path for a
 * wrong file type, and finishWithResult turns that into a cancel with a message.
 */
package com.renbevik.ssms.ui.favourite;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Video.Media;
import android.view.Window;
import android.widget.ListView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.Logger;

import java.io.File;

public class FileChooserForFavouriteActivity extends BaseActivity
{
	private static Logger logger = new Logger("FileChooserForFavouriteActivity",
			true);
	/**
	 * Target of the camera capture, read in case 1. It is saved and restored with the instance
	 * state, so it survives if the activity is recreated before the result arrives.
	 */
	Uri pictureUri;
	/**
	 * Attachment kind taken from the launching intent's type extra, defaulting to 0, and handed to
	 * AttachmentAdapter.
	 */
	int type;

	ListView listView;

	/**
	 * Used when a video result carries no URI. It reads the last row of an unsorted query over all
	 * external videos, or returns null if the query fails or finds no rows.
	 */
	private String getLastVideoPath()
	{
		Uri contentUri = Media.EXTERNAL_CONTENT_URI;
		String[] columns = new String[] { Media.DATA };

		Cursor cursor = getContentResolver().query(contentUri, columns, null,
				null, null);
		if (cursor == null)
		{
			return null;
		}
		if (!cursor.moveToLast())
		{
			cursor.close();
			return null;
		}

		int respathColumnID = cursor.getColumnIndexOrThrow(Media.DATA);
		String respath = cursor.getString(respathColumnID);
		cursor.close();

		// A file that is not a video yields the marker instead of its path.
		if (!FileUtils.isVideoFile(respath))
		{
			return "type_not_support";
		}

		return respath;
	}

	private String getImagePath(Uri uri)
	{
		String respath = null;

		if (!uri.toString().matches("^content:.*"))
		{
			logger.debug("direct return path:" + uri.getPath());
			respath = uri.getPath();
			if (!FileUtils.isImageFile(respath))
			{
				return "type_not_support";
			}
			return respath;
		}

		String[] columns = new String[] { Media.DATA };

		Cursor cursor = managedQuery(uri, columns, null, null, null);

		int respathColumnID = cursor.getColumnIndexOrThrow(Media.DATA);
		// Only the first matching row is read.
		cursor.moveToFirst();
		respath = cursor.getString(respathColumnID);
		cursor.close();
		
		if (!FileUtils.isImageFile(respath))
		{
			return "type_not_support";
		}

		return respath;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		logger.debug("FileChooser's resultCode is : " + resultCode
				+ "requestCode is : " + requestCode);
		String filename = null;
		Uri uri;
		switch (requestCode)
		{
			case 0: // Picture is selected from PhotoLibrary
				logger.debug("picture is selected");
				// A cancelled pick sets no result here, so the caller gets the platform's default
				// cancel.
				if (resultCode == Activity.RESULT_OK && data != null)
				{
					uri = data.getData();
					logger.debug("uri to string:" + uri.toString());

					filename = getImagePath(uri);
					logger.debug(filename);
					finishWithResult(MessageType.IMAGE, filename, null, false);
				}
				break;
			case 1: // Picture is captured from Camera
				logger.debug("picture is captured");
				if (resultCode == RESULT_OK)
				{
					// The path comes from pictureUri rather than from the result intent, which is
					// not consulted in this case.
					filename = getImagePath(pictureUri);
					finishWithResult(MessageType.IMAGE, filename, pictureUri,
							true);
				}
				break;
			case 2:
				logger.debug("video is selected");
				if (resultCode == RESULT_OK && data != null)
				{
					uri = data.getData();
					// Without a URI in the result, the newest entry in the video store is taken as
					// the chosen file.
					if (uri != null)
					{
						filename = getVideoPath(uri);
					}
					else
					{
						filename = getLastVideoPath();
					}

					finishWithResult(MessageType.VIDEO, filename, null, true);
				}
				break;
			case 3:
				logger.debug("video is captured");
				if (resultCode == RESULT_OK && data != null)
				{
					uri = data.getData();
					if (uri != null)
					{
						filename = getVideoPath(uri);
					}
					else
					{
						filename = getLastVideoPath();
					}
					// Received captured video.

					finishWithResult(MessageType.VIDEO, filename, uri, true);
				}
				else
				{
					// A failed capture cancels explicitly with no localized reason, unlike the
					// other cases, which set nothing.
					finishWithResult(MessageType.VIDEO, null, null, false);
				}
				break;
		}
		if (data != null)
		{
			logger.debug("getDataString" + data.getDataString());
		}
		finish();
	}

	/**
	 * Sets the activity result for the chosen file, or the reason why it
	 * cannot be used.
	 */
	private void finishWithResult(MessageType messageType, String filename,
			Uri uri, boolean share)
	{
		// A null filename means no file was resolved, so the caller gets a cancel without a
		// message resource.
		if (filename == null)
		{
			Intent intent = new Intent();
			intent.putExtra("reason", "");
			setResult(Activity.RESULT_CANCELED, intent);
			return;
		}
		else if (filename.startsWith("file://"))
		{
			filename = filename.substring(7);
		}
		else if (filename.equals("type_not_support"))
		{

			Intent intent = new Intent();
			intent.putExtra("reason", getString(R.string.type_not_support));
			setResult(Activity.RESULT_CANCELED, intent);
			return;
		}

		// The limit is 10 * 1024 * 1024 = 10485760 bytes. File.length returns 0 for a missing
		// file, so a missing file passes this check and is caught by the exists check next.
		if (new File(filename).length() > 10 * 1024 * 1024)
		{
			Intent intent = new Intent();
			intent.putExtra("reason", getString(R.string.favourite_file_too_large));
			setResult(Activity.RESULT_CANCELED, intent);
			return;
		}
		else if (!new File(filename).exists())
		{
			Intent intent = new Intent();
			intent.putExtra("reason", getString(R.string.file_not_exist));
			setResult(Activity.RESULT_CANCELED, intent);
			return;
		}
		else
		{
			// The extras are the MessageType ordinal, the path, the capture URI (null for picked
			// pictures) and the share flag under isCaptured.
			Intent intent = new Intent();
			intent.putExtra("type", messageType.ordinal());
			intent.putExtra("filename", filename);
			intent.putExtra("uri", uri);
			intent.putExtra("isCaptured", share);

			logger.debug("filename:" + filename);
			setResult(Activity.RESULT_OK, intent);
		}
	}

	private String getVideoPath(Uri uri)
	{
		String respath = null;

		// Same resolution as getImagePath, but it requires a video file type.
		if (!uri.toString().matches("^content:.*"))
		{
			logger.debug("direct return path:" + uri.getPath());
			respath = uri.getPath();
			if (!FileUtils.isVideoFile(respath))
			{
				return "type_not_support";
			}
			return respath;
		}

		String[] columns = new String[] { Media.DATA };

		Cursor cursor = managedQuery(uri, columns, null, null, null);

		int respathColumnID = cursor.getColumnIndexOrThrow(Media.DATA);
		cursor.moveToFirst();
		respath = cursor.getString(respathColumnID);
		cursor.close();
		
		if (!FileUtils.isVideoFile(respath))
		{
			return "type_not_support";
		}

		return respath;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mx_filechoose_layout);
		setTitle(R.string.title_choice);
		listView = (ListView) findViewById(R.id.filechoose_lv);
		type = getIntent().getIntExtra("type", 0);
		listView.setAdapter(new AttachmentAdapter(this, type));
		listView.setBackgroundColor(Color.WHITE);
		listView.setScrollBarStyle(ListView.SCROLLBARS_INSIDE_OVERLAY);
		listView.setOnItemClickListener(new ChooserItemClickListener(this));
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// Restores the camera target before the base class restores the view state.
		String pictureUriString = savedInstanceState.getString("pictureUri");
		if (pictureUriString != null)
			pictureUri = Uri.parse(pictureUriString);

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		if (pictureUri != null)
			outState.putString("pictureUri", pictureUri.toString());

		super.onSaveInstanceState(outState);
	}
}
