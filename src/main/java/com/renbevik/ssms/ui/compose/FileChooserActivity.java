/*
 * A narrow dialog-style activity that lists attachment sources for the requested pick type. It
 * turns whatever the chosen picker returns into a local file path and passes it back to its caller
 * with setResult. Request codes 0 to 9 each stand for one source: content URIs are resolved
 * through the MediaStore DATA column, plain URIs through their path. The literal
 * "type_not_support" is passed between the helper methods to mean a file of the wrong kind. Cases
 * 8 and 9 first chain to SendAttachmentActivity for a preview, and that activity's result comes
 * back as request code 0 or 2.
 */
package com.renbevik.ssms.ui.compose;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.ImageUtils;
import com.renbevik.ssms.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class FileChooserActivity extends BaseActivity {

	private static Logger logger = new Logger("FileChooserActivity",true);
	
	ListView fileListView;

	int pickType;
	
	/**
	 * The camera result (request code 1) is read from this static URI, so it must be set before
	 * the camera is launched.
	 */
	static Uri cameraUri;
	
	/**
	 * Maps each resolved video path from request code 4 to the URI it came from. The key can be
	 * null or "type_not_support" when resolution failed.
	 */
	public static HashMap uriCache = new HashMap();
	
	/**
	 * The query has no sort order and takes the last row. It serves as a fallback when the video
	 * recorder returns no data URI. It returns null when there is no cursor or no rows, and
	 * "type_not_support" when the file is not a video.
	 */
	private String getLatestVideoPath(){
		String[] proj = {MediaStore.Video.Media.DATA };
		
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,proj,null,null,null);
		if (cursor == null)
			return null;
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
		if (!cursor.moveToLast()) {
			cursor.close();
			return null;
		}
		
		String result = cursor.getString(column_index);
		cursor.close();
		
		if (!FileUtils.isVideoFile(result))
			result = "type_not_support";
		
		return result;
	}
	
	/**
	 * Image files are not returned in place: SDCardManager.copyImage copies them and its result is
	 * returned. Any non-image gives "type_not_support", and a query that yields no cursor or no
	 * row gives null.
	 */
	private String getPathFromUri(Uri imageUri){
		String path = "";
		String imgUriStr = imageUri.toString();
		if(!imgUriStr.matches("^content:.*")) { 
			logger.debug("direct return path:"+imageUri.getPath());
			path = imageUri.getPath();
			
			if (FileUtils.isImageFile(path))
				return SDCardManager.copyImage(path);
			else
				return "type_not_support";
		} 
		
		Cursor cursor = managedQuery(imageUri,new String[]{ MediaStore.Images.Media.DATA },null,null,null);
		if (cursor == null)
			return null;
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		path = cursor.getString(column_index);
		cursor.close();
		
		if (FileUtils.isImageFile(path))
			return SDCardManager.copyImage(path);
		else
			return "type_not_support";
	}
	
	private void returnSelectedFile(MessageType type,String filename) {
		// A null name leaves the result untouched, so the caller's finish() reports whatever
		// result was set before this call.
		if (filename == null)
			return;
		
		if (filename.startsWith("file://"))
			filename = filename.substring(7);
		else if (filename.equals("type_not_support")) {
			Intent intent = new Intent();
			intent.putExtra("reason",getString(R.string.type_not_support));
			// A result code of 0 together with a "reason" extra is how the caller learns why
			// nothing was picked.
			setResult(0,intent);
			
			return;
		}
		
		File f = new File(filename);
		// The file is opened only to log its size, and any error is printed and ignored.
		try {
			FileInputStream in = new FileInputStream(f);
			try {
				System.out.println("filename:"+filename+" f.length"+f.length()+" "+in.available());
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The limit is 10 × 1024 × 1024 = 10,485,760 bytes. File.length() gives 0 for a missing
		// file, so a missing file passes this check.
		if (f.length() > 10*1024*1024) {
			Intent intent = new Intent();
			intent.putExtra("reason",getString(R.string.file_too_large));
			setResult(0,intent);
			return;
		}
		
		Intent intent = new Intent();
		// The caller receives the MessageType as its ordinal number, along with the plain path.
		intent.putExtra("type", type.ordinal());
		intent.putExtra("filename", filename);
		logger.debug("filename:"+filename);
		setResult(RESULT_OK, intent);		
	}

	/**
	 * Unlike getPathFromUri, this does not copy the image. It returns "" when the content query
	 * gives no usable path, and case 8 depends on that "" being different from "type_not_support".
	 */
	private String getImagePath(Uri imageUri) {
		String path = "";
		String imgUriStr = imageUri.toString();
		if(!imgUriStr.matches("^content:.*")) { 
			logger.debug("getImagePath2 ----> direct return path:"+imageUri.getPath());
			path = imageUri.getPath();
			if (!FileUtils.isImageFile(path))
				return "type_not_support";
			else
				return path;
		} 
		
		Cursor cursor = managedQuery(imageUri,new String[]{ MediaStore.Images.Media.DATA },null,null,null);
		if (cursor == null)
			return "";
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		if (!cursor.moveToFirst()) {
			cursor.close();
			return "";
		}
		path = cursor.getString(column_index);
		cursor.close();
		
		if (TextUtils.isEmpty(path))
			path = "";
		else if (!FileUtils.isImageFile(path))
			path = "type_not_support";
		return path;
	}
	
	/**
	 * A failed content query gives null here, which returnSelectedFile treats as "nothing picked".
	 */
	private String getVideoPath(Uri videoUri) {
		String path = "";
		String uriStr = videoUri.toString();
		if(!uriStr.matches("^content:.*")) { 
			logger.debug("direct return path:"+videoUri.getPath());
			path = videoUri.getPath();
			logger.debug("direct"+path);
			if (!FileUtils.isVideoFile(path))
				return "type_not_support";
			else
				return path;
		} 
		
		Cursor cursor = managedQuery(videoUri,new String[]{ MediaStore.Video.Media.DATA },null,null,null);
		if (cursor == null)
			return null;
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		path = cursor.getString(column_index);
		cursor.close();
		if (!FileUtils.isVideoFile(path))
			return "type_not_support";
		
		return path;
	}

	/**
	 * The data URI is always treated as a content URI, and the file type is not checked.
	 */
	private String getAudioPath(Uri audioUri) {
		Cursor cursor = managedQuery(audioUri,new String[]{ MediaStore.Audio.Media.DATA },null,null,null);
		if (cursor == null)
			return null;
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		String path = cursor.getString(column_index);
		cursor.close();
		
		return path;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		logger.debug("request code:"+requestCode);
		
		switch (requestCode) {
		case 0:
			if(resultCode == RESULT_OK) {
				// Request code 0 is the result of the preview that case 8 starts, which returns
				// the filename as an extra.
				String filename = data.getStringExtra("filename");
				returnSelectedFile(MessageType.IMAGE,filename);
			}
			
			finish();
			break;
		case 1:
			// picture taken into cameraUri
			if(resultCode == RESULT_OK) {
				// The photo is rotated and compressed in place at cameraUri before its path is
				// resolved and copied.
				ImageUtils.rotateAndCompress(cameraUri.getPath());
				String filename = getPathFromUri(cameraUri);
				
				returnSelectedFile(MessageType.IMAGE,filename);
			}
			
			finish();
			break;
		case 2:
			if(resultCode == RESULT_OK) {
				String filename = data.getStringExtra("filename");
				// The picked file is saved to favourites first, and the path returned from that is
				// sent back to the caller.
				returnSelectedFile(MessageType.IMAGE,Favourites.saveToFavourite(filename,MessageType.IMAGE));
			}
			
			finish();
			break;
		case 3:
			if(resultCode == RESULT_OK && data != null) {
				Uri videoUri = data.getData();
				String filename = null;
				
				if (videoUri != null)
					filename = getVideoPath(videoUri);
				else
					filename = getLatestVideoPath();
				
				returnSelectedFile(MessageType.VIDEO,filename);
			} 
			
			finish();
			break;
		case 4:
			if(resultCode == RESULT_OK && data != null) {
				Uri videoUri = data.getData();
				String filename = null;
				
				if (videoUri != null)
					filename = getVideoPath(videoUri);
				else
					filename = getLatestVideoPath();
				
				// Only request code 4 records its URI in uriCache; code 3 follows the same path
				// without doing so.
				uriCache.put(filename,videoUri); 
				returnSelectedFile(MessageType.VIDEO,filename);
			}
			
			finish();
			break;
		case 5:
			if(resultCode == RESULT_OK) {
				String path = data.getStringExtra("path");
				returnSelectedFile(MessageType.VIDEO,Favourites.saveToFavourite(path,MessageType.VIDEO));
			}
			
			finish();
			break;
		case 6:
		case 7:
			if(resultCode == RESULT_OK && data != null) {
				// Request codes 6 and 7 share this audio path.
				String filename =getAudioPath(data.getData());
				returnSelectedFile(MessageType.AUDIO,filename);
			}
			
			finish();
			break;
		case 8:
			if(resultCode == RESULT_OK && data != null) {
				String filename = getImagePath(data.getData());
				
				// An empty path means the gallery item could not be resolved, and
				// "type_not_support" means it is not an image. Both cases return immediately with
				// a reason.
				if (filename.equals("")) {
					Intent intent = new Intent();
					intent.putExtra("reason",getString(R.string.type_pick_photo_failed));
					setResult(0,intent);
					
					finish();
					return;
				} else if (filename.equals("type_not_support")) {
					Intent intent = new Intent();
					intent.putExtra("reason",getString(R.string.type_not_support));
					setResult(0,intent);
					
					finish();
					return;
				}
				
				Intent pickimg = new Intent(this,SendAttachmentActivity.class);
				pickimg.putExtra("attachment", filename);
				pickimg.putExtra("key_message_direction",true);
				pickimg.putExtra("key_attachment_type",MessageType.IMAGE.ordinal());
				pickimg.putExtra("key_message_address","");
				pickimg.putExtra("key_view_media",true);
				// The activity stays open after starting the preview, because the final answer
				// arrives later as request code 0.
				startActivityForResult(pickimg,0);
				
				break;
			}
			
			finish();
			break;
		case 9:
			if(resultCode == RESULT_OK) {
				String filename = data.getStringExtra("path");
				
				Intent intent = new Intent(this,SendAttachmentActivity.class);
				logger.debug("attachemnt:"+filename);
				intent.putExtra("attachment", filename);
				intent.putExtra("key_message_direction",true);
				intent.putExtra("key_attachment_type",MessageType.IMAGE.ordinal());
				intent.putExtra("key_message_address","");
				intent.putExtra("key_view_media",true);
				// This preview's result comes back as request code 2, which saves the file to
				// favourites before returning it.
				startActivityForResult(intent,2);
				break;
			}
			
			finish();
			break;
		default:
			break;
		}
		if(data != null){
			logger.debug("data:"+data.getDataString());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call has to come before setContentView, or the platform rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		setContentView(R.layout.mx_filechoose_layout);
		
		Display d= getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// The window is set to 87.5% of the display width; for example, a 720 px screen gives 630
		// px.
		p.width = (int) (d.getWidth() * 0.875);
		
		getWindow().setAttributes(p);
		
		fileListView = (ListView) findViewById(R.id.filechoose_lv);
		// The "type" extra, which defaults to 0, decides which sources the adapter lists.
		pickType =getIntent().getIntExtra("type",0);
		
		AttachmentTypeAdapter adapter = new AttachmentTypeAdapter(this, pickType);
		fileListView.setAdapter(adapter);
		fileListView.setBackgroundColor(Color.WHITE);
		fileListView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		fileListView.setOnItemClickListener(new FileChooserItemClickListener(
				this));
		
	}
}
