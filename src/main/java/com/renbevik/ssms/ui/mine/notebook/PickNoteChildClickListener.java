/*
 * When a note is chosen in the pick-notes screen, packs it into one file and returns that file's
 * path to the caller. Each attachment path goes through SDCardManager.encryptToTimestampedFile,
 * the title and content go into a JSON object, and both are written as a Document to a temp file,
 * after which the per-attachment files are deleted. A packing failure, or a package over 10 MB,
 * finishes the screen with RESULT_CANCELED. Otherwise the package goes through copyEncrypted, the
 * unencrypted package is deleted, and the path and title are returned with RESULT_OK.
 */
package com.renbevik.ssms.ui.mine.notebook;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.soldarex.container.Document;
import com.soldarex.container.DocumentIO;
import com.soldarex.container.Format;
import com.renbevik.ssms.R;
import com.renbevik.ssms.note.Note;
import com.renbevik.ssms.note.attachment.Attachment;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class PickNoteChildClickListener implements ExpandableListView.OnChildClickListener {

	final PickNotesActivity activity;

	PickNoteChildClickListener(PickNotesActivity activity) {
		this.activity = activity;
	}

	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The child at these positions is a Note from the notes list of the group's notebook.
		Note note = (Note) activity.adapter.getChild(groupPosition,
				childPosition);
		List<Attachment> atts = note.getAttachments();
		List<String> attFiles = new ArrayList<String>();
		for (Attachment attach : atts) {
			String path = SDCardManager.encryptToTimestampedFile(attach
					.getPath());
			attFiles.add(path);
		}
		// Holds the package path, not JSON text; it stays empty until a path is chosen, so the
		// cleanup below knows whether a package file may exist.
		String json = "";
		boolean packed = false;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("title", note.getTitle());
			jsonObject.put("content", note.getContent());
			Document cont = new Document(Format.JSON, jsonObject.toString(),
					attFiles);
			String filePath = SDCardManager.fileDir + File.separator
					+ FileUtils.createTempName("mxn");
			json = filePath;
			DocumentIO.write(cont, filePath);
			for (String attFile : attFiles)
				FileUtils.deleteFile(attFile);
			packed = true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Any caught exception leaves packed false, so the per-attachment files and any partly
		// written package are removed before cancelling.
		if (!packed) {
			for (String attFile : attFiles)
				FileUtils.deleteFile(attFile);
			if (json.length() > 0)
				FileUtils.deleteFile(json);
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finish();
			return false;
		}
		// The limit is 10 * 1024 * 1024 = 10485760 bytes; a larger package is cancelled with a
		// reason extra holding the file_too_large string.
		if (new File(json).length() > 10 * 1024 * 1024) {
			Intent intent = new Intent();
			intent.putExtra("reason",
					activity.getString(R.string.file_too_large));
			activity.setResult(Activity.RESULT_CANCELED, intent);
			activity.finish();
			FileUtils.deleteFile(json);
			return false;
		}
		String encrypted = SDCardManager.copyEncrypted(json);
		FileUtils.deleteFile(json);
		Intent intent = new Intent();
		intent.putExtra("path", encrypted);
		intent.putExtra("title", note.getTitle());
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
		return false;
	}

}
