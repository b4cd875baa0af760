/*
 * Downloads a cloud note, parses it and shows its title, text and attachment list, playing audio
 * attachments through one shared MediaPlayer. onCreate sets up the views, the adapter over the
 * attachments list and the player, then startLoading checks the connection and runs
 * DownloadNoteTask on a new thread behind a progress dialog. parseContent fills title, content and
 * attachments, which updateViews then shows. On destroy the player is released and the downloaded
 * files are deleted.
 */
package com.renbevik.ssms.ui.cloud;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.soldarex.changliao.utils.Log;
import com.soldarex.container.Document;
import com.soldarex.container.DocumentIO;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.cloud.ApiUrls;
import com.renbevik.ssms.note.attachment.Attachment;
import com.renbevik.ssms.note.attachment.AudioAttachment;
import com.renbevik.ssms.note.attachment.FileAttachment;
import com.renbevik.ssms.note.attachment.ImageAttachment;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.compose.ComposeMediaAdapter;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.JsonType;
import com.renbevik.ssms.utils.SmileyUtils;
import com.renbevik.ssms.utils.StringUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudViewNoteAtcivity extends BaseActivity implements
		MediaPlayer.OnCompletionListener {

    private final int REQUEST_CODE = 110;
    
    private TextView titleView;
    
    private TextView contentView;
    
    private ListView listView;
    
	private ProgressDialog progressDialog;
	
	private MediaPlayer player;

	private String title;
	private String content;

	Handler handler = new NoteViewHandler(this);

	private ComposeMediaAdapter adapter;

	ApiUrls mediaItem;
	
	/**
	 * The adapter is built over this list object, so entries added by parseContent appear once the
	 * adapter is notified.
	 */
	private List attachments = new ArrayList();

    String filePath;

	/**
	 * Reads the note text into a Document, using the temp directory for extracted files. A body
	 * that is a JSON object supplies content and title from any keys present and not null; any
	 * other body becomes the whole content. An IOException, NoSuchAlgorithmException or
	 * JSONException is printed and ends parsing, keeping whatever was set before it.
	 */
	final void parseContent(String text) {
		Document doc = new Document();
		try {
			doc = DocumentIO.read(text, SDCardManager.tempDir);

			if (SmileyUtils.getJsonType(doc.getBody()) == JsonType.JSON_TYPE_OBJECT) {
				JSONObject object = new JSONObject(doc.getBody());
				if (!object.isNull("content")) {
					content = object.getString("content");
				}

				if (!object.isNull("title")) {
					title = object.getString("title");
				}
			} else {
				content = doc.getBody();
			}

			Log.e("ViewNoteActivity: note parsed");

			List atts = doc.getAttachments();

			for (Object it : atts) {

				// Each attachment entry is a path string. The FileUtils checks decide whether it
				// becomes an image, audio or plain file attachment.
				String pathString = (String) it;

				Attachment att = null;
				if (FileUtils.isImageFile(pathString)) {
					att = new ImageAttachment(pathString);
				} else if (FileUtils.isAudioFile(pathString)) {
					att = new AudioAttachment(pathString);
				} else {
					// Files that are neither image nor audio are built through
					// FileAttachment.create instead of a constructor.
					att = FileAttachment.create(pathString);
				}

				attachments.add(att);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Dismisses only a dialog that is showing, so it can be called when none was ever created.
	 */
	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * An empty title or content leaves that view's current text in place. The adapter is notified
	 * so attachments added by parseContent appear, and the scroll view returns to the top.
	 */
	final void updateViews() {
		if (!StringUtils.isEmpty(content)) {
			contentView.setText(content);
		}

		if (!StringUtils.isEmpty(title)) {
			titleView.setText(title);
		}

		adapter.notifyDataSetChanged();

		((ScrollView) findViewById(R.id.mx_compose_note_view_content_layout)).smoothScrollTo(0, 0);
	}

	/**
	 * When offline, the screen closes after a toast and no download starts. Otherwise one progress
	 * dialog is reused across calls, and the download runs on a new thread.
	 */
	protected void startLoading() {
		if (!SMMSManager.instance.getAccountStore().isOnline()) {
			SSMSApplication.showToast(R.string.can_not_download);
			finish();

		} else {

			if (progressDialog == null)
				progressDialog = new ProgressDialog(this);

			progressDialog.setMessage("正在下载...");
			progressDialog.show();

			new Thread(new DownloadNoteTask(this)).start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// When the player finishes, every audio attachment is stopped and the adapter is notified.
		for (Object it : attachments) {
			Attachment att = (Attachment) it;
			if (att instanceof AudioAttachment) {
				((AudioAttachment) att).stop();
			}
			adapter.notifyDataSetChanged();
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mx_compose_note_view);

        mediaItem = 
			(ApiUrls) getIntent()
			.getSerializableExtra("key_data");

		setTitleText("记事本");
		
        setRightBtnSrc(R.drawable.mx_title_more_btn);
	
		setRightBtnVisibility(View.INVISIBLE);

        contentView = (TextView) findViewById(R.id.mx_compose_note_view_content_tv);
        titleView = (TextView) findViewById(R.id.mx_compose_note_view_title_tv);
        
		listView = (ListView) findViewById(R.id.mx_compose_note_view_content_lv);



		adapter = new ComposeMediaAdapter(this, attachments );

		listView.setAdapter(adapter);

		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		// The play and stop bitmaps and the player are handed to AudioAttachment before
		// startLoading, so they are already set when parseContent creates audio attachments.
		AudioAttachment.setPlayerResources(BitmapFactory.decodeResource(
				getResources(), R.drawable.mx_favourite_item_audio_play),
				BitmapFactory.decodeResource(getResources(),
						R.drawable.mx_favourite_item_audio_stop), player);

		// Loading starts last, once the adapter and the player exist.
		startLoading();

    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();   
        // Deletes the file at filePath first; the player is then stopped if playing and released,
        // and each attachment's file is deleted.
        FileUtils.deleteFile(filePath);
		if (player.isPlaying()) {
			player.stop();
		}
		player.release();
		player = null;
		
		for (Object it : attachments) {
			Attachment temp = (Attachment) it;
			FileUtils.deleteFile(temp.getPath());
		}
	}

@Override
protected void onLeftBtnClick() {
    super.onLeftBtnClick();
    onBackPressed();
}
}
