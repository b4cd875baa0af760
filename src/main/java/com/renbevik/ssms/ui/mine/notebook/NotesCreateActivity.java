package com.renbevik.ssms.ui.mine.notebook;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.note.AttachmentAdapter;
import com.renbevik.ssms.note.Note;
import com.renbevik.ssms.note.NoteBook;
import com.renbevik.ssms.note.VoiceAdapter;
import com.renbevik.ssms.note.attachment.Attachment;
import com.renbevik.ssms.note.attachment.AudioAttachment;
import com.renbevik.ssms.note.attachment.ImageAttachment;
import com.renbevik.ssms.note.attachment.VideoAttachment;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Writes or edits one note: title, text, pictures, videos and voice records. Picked files are
 * stored as encrypted copies in the app's hidden file folder. An empty note is not saved: leaving
 * it asks whether to discard it.
 */
public class NotesCreateActivity extends BaseActivity {

	/** Where the camera writes photos and videos before they are encrypted into the note. */
	static String dcimDir = Environment.getExternalStorageDirectory() + "/DCIM/";

	/** Request codes used by the pick listeners and RecordLinkListener. */
	static final int PICK_IMAGE = 0;
	static final int TAKE_PHOTO = 1;
	static final int RECORD = 2;
	static final int PICK_VIDEO = 4;
	static final int TAKE_VIDEO = 5;

	Note note;
	/** Shared with every AudioAttachment of the note for playback. */
	MediaPlayer player;
	String cameraFileName;
	String videoFileName;

	private EditText titleEdit;
	private EditText contentEdit;
	private ArrayList attachments = new ArrayList();
	private ArrayList records = new ArrayList();
	private AttachmentAdapter attachmentAdapter;
	private VoiceAdapter voiceAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			cameraFileName = savedInstanceState.getString("camera_file_name");
			videoFileName = savedInstanceState.getString("video_file_name");
		}
		setContentView(R.layout.mx_notes_create);
		setRightBtnSrc(R.drawable.mx_title_confirm_btn);

		note = (Note) getIntent().getSerializableExtra("note");
		if (note == null) {
			NoteBook noteBook = (NoteBook) getIntent().getSerializableExtra("note_book");
			if (noteBook == null) {
				noteBook = NoteBook.getOrCreateDefault();
			}
			note = new Note(noteBook.id);
			setTitleText("新建记事");
		} else {
			setTitleText("编辑记事");
		}

		player = new MediaPlayer();
		AudioAttachment.setPlayerResources(
				BitmapFactory.decodeResource(getResources(), R.drawable.mx_favourite_item_audio_play),
				BitmapFactory.decodeResource(getResources(), R.drawable.mx_favourite_item_audio_stop),
				player);

		// Voice records go to their own list; pictures, videos and files to the grid.
		for (Object item : note.getAttachments()) {
			if (item instanceof AudioAttachment) {
				records.add(item);
			} else {
				attachments.add(item);
			}
		}

		titleEdit = (EditText) findViewById(R.id.mx_notes_create_title_et);
		contentEdit = (EditText) findViewById(R.id.mx_notes_create_content_et);
		titleEdit.setText(note.getTitle());
		contentEdit.setText(note.getContent());

		GridView attachmentGrid = (GridView) findViewById(R.id.mx_notes_create_attachment_gv);
		attachmentAdapter = new AttachmentAdapter(this, attachments);
		attachmentAdapter.setEditMode(true);
		attachmentGrid.setAdapter(attachmentAdapter);

		ListView recordList = (ListView) findViewById(R.id.mx_notes_create_rec_lv);
		voiceAdapter = new VoiceAdapter(this, records);
		voiceAdapter.setEditMode(true);
		recordList.setAdapter(voiceAdapter);

		findViewById(R.id.mx_notes_create_image_iv).setOnClickListener(new ImagePickListener(this));
		findViewById(R.id.mx_notes_create_video_iv).setOnClickListener(new VideoPickListener(this));
		findViewById(R.id.mx_notes_create_rec_iv).setOnClickListener(new RecordLinkListener(this));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("camera_file_name", cameraFileName);
		outState.putString("video_file_name", videoFileName);
	}

	@Override
	protected void onDestroy() {
		voiceAdapter.stopPlayback();
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	private boolean isEmpty() {
		return titleEdit.getText().toString().trim().length() == 0
				&& contentEdit.getText().toString().trim().length() == 0
				&& attachments.size() == 0 && records.size() == 0;
	}

	/**
	 * Saves a note with something in it and closes. An empty one is not saved: the user is asked
	 * whether to discard it (which deletes an already stored note).
	 */
	private void saveAndClose() {
		if (isEmpty()) {
			DialogHelper.showDoubleButtonDialog("记事内容为空", "是否放弃该记事？", "放弃",
					new DiscardNoteListener(this), "继续编辑", new DismissListener(this), this);
			return;
		}
		String title = titleEdit.getText().toString().trim();
		String content = contentEdit.getText().toString();
		// Without a title the first line of the text names the note.
		if (title.length() == 0) {
			title = content.trim().split("\n")[0];
		}
		note.setTitle(title);
		note.setContent(content);
		note.getAttachments().clear();
		note.getAttachments().addAll(attachments);
		note.getAttachments().addAll(records);
		note.update();
		showToast("记事已保存");
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		saveAndClose();
	}

	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		saveAndClose();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveAndClose();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		String path;
		switch (requestCode) {
		case PICK_IMAGE:
			path = storeEncrypted(data.getData(), ".jpg");
			if (path != null)
				attachments.add(new ImageAttachment(path));
			break;
		case TAKE_PHOTO:
			path = storeEncrypted(Uri.fromFile(new File(dcimDir, cameraFileName)), ".jpg");
			if (path != null)
				attachments.add(new ImageAttachment(path));
			break;
		case PICK_VIDEO:
			path = storeEncrypted(data.getData(), ".mp4");
			if (path != null)
				attachments.add(new VideoAttachment(path));
			break;
		case TAKE_VIDEO:
			path = storeEncrypted(Uri.fromFile(new File(dcimDir, videoFileName)), ".mp4");
			if (path != null)
				attachments.add(new VideoAttachment(path));
			break;
		case RECORD:
			// FavouriteRecordActivity returns the recorded file.
			path = data.getStringExtra("filename");
			if (path != null && new File(path).exists())
				records.add(new AudioAttachment(path));
			break;
		default:
			return;
		}
		attachmentAdapter.notifyDataSetChanged();
		voiceAdapter.notifyDataSetChanged();
	}

	/**
	 * Copies the picked content to a temp file, encrypts it into the hidden file folder and
	 * removes the plain copy. Returns the encrypted path, or null when the content can't be read.
	 */
	private String storeEncrypted(Uri uri, String suffix) {
		if (uri == null) {
			showToast("文件读取失败");
			return null;
		}
		String temp = SDCardManager.getTempPath(System.currentTimeMillis() + suffix);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			out = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			closeQuietly(out);
			closeQuietly(in);
			new File(temp).delete();
			showToast("文件读取失败");
			return null;
		}
		String path = SDCardManager.encryptToFileDir(temp, "");
		new File(temp).delete();
		return new File(path).exists() ? path : null;
	}

	/**
	 * Removes the grid item at position (AttachmentDeleteListener) and its stored copy.
	 */
	public void removeAttachment(Integer position) {
		Attachment item = (Attachment) attachments.remove(position.intValue());
		deleteOwnCopy(item);
		attachmentAdapter.notifyDataSetChanged();
	}

	/**
	 * Removes the voice record at position (VoiceDeleteListener) and its file.
	 */
	public void removeRecord(Integer position) {
		voiceAdapter.stopPlayback();
		AudioAttachment item = (AudioAttachment) records.remove(position.intValue());
		item.stop();
		deleteOwnCopy(item);
		voiceAdapter.notifyDataSetChanged();
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** Files under the app's hidden folder belong to the note; others are left alone. */
	private void deleteOwnCopy(Attachment item) {
		if (item.getPath().startsWith(SDCardManager.hiddenAppDir)) {
			new File(item.getPath()).delete();
		}
	}
}
