/*
 * Shows a note message's title, body text and attachment list, with a title-bar menu to delete or
 * forward it. onCreate reads the Message2 from key_message and calls loadContent. loadContent
 * decrypts a local copy on a background ViewNoteLoadRunnable under a progress dialog, asks
 * DownloadService to fetch the note, or gives up with a toast. parseNote fills title, content and
 * items from a container document, and refreshViews pushes them into the views; neither is called
 * within this class. onDestroy releases the MediaPlayer shared with the audio attachments and
 * removes the files on disk.
 */
package com.renbevik.ssms.ui.favourite;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.soldarex.changliao.utils.Log;
import com.soldarex.container.Document;
import com.soldarex.container.DocumentIO;
import com.soldarex.http.download.AudioMessage;
import com.soldarex.http.download.DownloadService;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.AttachmentInfo;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.chat.SendTiming;
import com.renbevik.ssms.note.attachment.Attachment;
import com.renbevik.ssms.note.attachment.AudioAttachment;
import com.renbevik.ssms.note.attachment.FileAttachment;
import com.renbevik.ssms.note.attachment.ImageAttachment;
import com.renbevik.ssms.note.attachment.VideoAttachment;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.compose.ComposeMediaAdapter;
import com.renbevik.ssms.ui.pickcontact.PickRecentContactActivity;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.JsonType;
import com.renbevik.ssms.utils.SmileyUtils;
import com.renbevik.ssms.utils.StringUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewNoteAtcivity extends BaseActivity implements
		MediaPlayer.OnCompletionListener
{
	/**
	 * Attachments parsed from the note. They are shown through adapter, and their files are
	 * deleted in onDestroy.
	 */
	private List items = new ArrayList();
	private ComposeMediaAdapter adapter;
	private String title;
	private String content;
	private TextView titleView;
	private TextView contentView;
	private ListView listView;
	private MediaPlayer player;
	private PopupWindow popupMenu;
	private final int requestCode = 110;
    
	Message2 message;
    String filePath;
	
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_compose_note_view);
		
		message = (Message2) getIntent().getSerializableExtra("key_message");
		
		setTitleText("记事本");
		setRightBtnSrc(R.drawable.mx_title_more_btn);
		contentView = (TextView) findViewById(R.id.mx_compose_note_view_content_tv);
		titleView = (TextView) findViewById(R.id.mx_compose_note_view_title_tv);
		listView = (ListView) findViewById(R.id.mx_compose_note_view_content_lv);
		adapter = new ComposeMediaAdapter(this, items);
		listView.setAdapter(adapter);
		// Registers handler with the config store. onDestroy removes it, so the two calls must
		// stay paired.
		SMMSManager.instance.getConfigStore().addHandler(handler);
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		// Passes the shared player and the play/stop icons to AudioAttachment through a static
		// setter, so every audio item uses this one player.
		AudioAttachment.setPlayerResources(BitmapFactory.decodeResource(
				getResources(), R.drawable.mx_favourite_item_audio_play),
				BitmapFactory.decodeResource(getResources(),
						R.drawable.mx_favourite_item_audio_stop), player);
		loadContent();
	}
	
	/**
	 * Field initializers run during construction, so handler already exists when onCreate
	 * registers it.
	 */
	Handler handler = new ViewNoteHandler(this);
	
	/**
	 * An empty title or content leaves that view's existing text in place. After the adapter
	 * refresh, the scroll view returns to the top.
	 */
	final void refreshViews()
	{
		if (!StringUtils.isEmpty(content))
		{
			contentView.setText(content);
		}
		if (!StringUtils.isEmpty(title))
		{
			titleView.setText(title);
		}
		adapter.notifyDataSetChanged();
		((ScrollView) findViewById(R.id.mx_compose_note_view_content_layout))
				.smoothScrollTo(0, 0);
	}
	
	/**
	 * Reads the container at filePath, extracting into SDCardManager.tempDir. A JSON-object body
	 * supplies title and content from its keys, and absent or null keys leave those fields
	 * unchanged; any other body becomes the content. Each attachment path becomes an image, audio,
	 * video or generic file attachment, according to its file type.
	 */
	final void parseNote(String filePath)
	{
		Document document = new Document();
		try
		{
			document = DocumentIO.read(filePath, SDCardManager.tempDir);
			// The body is either a JSON object with title and content or plain text
			JsonType type = SmileyUtils.getJsonType(document.getBody());
			if (type == JsonType.JSON_TYPE_OBJECT)
			{
				JSONObject obj = new JSONObject(document.getBody());
				if (!obj.isNull("content"))
				{
					content = obj.getString("content");
				}
				if (!obj.isNull("title"))
				{
					title = obj.getString("title");
				}
			}
			else
			{
				content = document.getBody();
			}
			// items is cleared only after the body has parsed, so an exception before this point
			// keeps the old attachments.
			items.clear();
			Log.e("ViewNoteActivity: note parsed");
			List<String> sourcePaths = document.getAttachments();
			Attachment item = null;
			for (String s : sourcePaths)
			{
				if (FileUtils.isImageFile(s))
				{
					item = new ImageAttachment(s);
				}
				else if (FileUtils.isAudioFile(s))
				{
					item = new AudioAttachment(s);
				}
				else if (FileUtils.isVideoFile(s))
				{
					item = new VideoAttachment(s);
				}
				else
				{
					item = FileAttachment.create(s);
				}
				items.add(item);
			}
		}
		catch (IOException e)
		{
			// Errors are only logged, and the fields keep whatever was set before the failure.
			e.printStackTrace();
			Log.e("ViewNoteActivity:", e.getMessage(), e);
			
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
			Log.e("ViewNoteActivity:", e.getMessage(), e);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			Log.e("ViewNoteActivity:", e.getMessage(), e);
		}
	}
	
	private void showPopupMenu(View popContainer)
	{

		// The popup is built once and reused, and later calls only toggle it.
		if (popupMenu == null)
		{
			View popView = getLayoutInflater().inflate(
					R.layout.mx_compose_note_view_popmenu, null, false);

			popView.findViewById(R.id.mx_compose_note_view_popmenu_delete)
					.setOnClickListener(this);
			popView.findViewById(R.id.mx_compose_note_view_popmenu_forward)
					.setOnClickListener(this);
			
			// Forward is hidden for outgoing messages whose security level is not normal.
			if (message.getSecurityLevel() != SendTiming.LEVEL_NORMAL && !message.isIncoming())
            {
				popView.findViewById(R.id.mx_compose_note_view_popmenu_forward).setVisibility(
		                View.GONE);
            }

			popupMenu = new PopupWindow(popView,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);

			popupMenu.setOutsideTouchable(true);
			popupMenu.setTouchable(true);
			// A background drawable is set so that touches outside the popup can dismiss it.
			popupMenu.setBackgroundDrawable(new BitmapDrawable());
		}

		if (popupMenu.isShowing())
		{
			dismissPopupMenu();
		}
		else
		{
			// Anchored top-right. x is the right-padding dimension, and y is the container's
			// screen top plus the title height.
			int[] mLocation = new int[2];
			popContainer.getLocationOnScreen(mLocation);
			popupMenu.showAtLocation(
					popContainer,
					Gravity.TOP | Gravity.RIGHT,
					getResources().getDimensionPixelOffset(
							R.dimen.contact_pop_menu_padding_right),
					mLocation[1]
							+ getResources().getDimensionPixelOffset(
									R.dimen.mx_title_height));
		}

	}
	
	private void dismissPopupMenu()
	{
		if (popupMenu != null && popupMenu.isShowing())
		{
			popupMenu.dismiss();

		}

	}

	@Override
	protected void onLeftBtnClick()
	{
		super.onLeftBtnClick();
		onBackPressed();
	}

	@Override
	protected void onRightBtnClick()
	{
		super.onRightBtnClick();
		showPopupMenu(findViewById(R.id.mx_title_right_ib));
	}
	
	final void dismissProgress()
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}
	
	protected void loadContent()
	{
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(this);
		}
		// If the path is not local and the account is offline, the screen closes with a toast.
		String path = message.getAttachment();
		
		// A path inside the app directory is a local encrypted copy
		if (path.contains(SDCardManager.hiddenAppDir))
		{
			if (FileUtils.fileExists(path))
			{
				progressDialog.setMessage("正在解密...");
				progressDialog.show();
				decryptInBackground(path);
			}
			else
			{
				// A local path whose file is gone closes the screen at once.
				showToast("文件不存在，查看失败");
				finish();
			}
		}
		else if (SMMSManager.instance.getAccountStore().isOnline())
		{
			progressDialog.setMessage("正在下载..."); 
			progressDialog.show();
			// download
			
			try
			{
				// Queues the download by starting DownloadService with the add_to_download action
				// and the message wrapped in an AudioMessage. The progress dialog stays up.
				Intent service = new Intent(this, DownloadService.class);
				service.setAction("add_to_download");
				service.putExtra("audio_message", new AudioMessage(message));

				startService(service);
			}
			catch (Exception e)
			{
				// If the service cannot be started, the push connection is asked to reconnect.
				Log.e("ViewNoteActivity", e.getMessage(),e);
				SMMSManager.instance.getPushManager().reconnect();
				e.printStackTrace();
			}
		}
		else
		{
			SSMSApplication.showToast(R.string.can_not_download);
			finish();
		}
	
	}
	
	protected void decryptInBackground(String f)
	{
		// Decryption runs on a plain thread, off the UI thread. The runnable gets this activity
		// and the path.
		Thread thread = new Thread(new ViewNoteLoadRunnable(this, f));
		thread.start();
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.mx_compose_note_view_popmenu_delete:
				// Deletes the message by its id, closes the menu and leaves the screen.
				Message2.deleteByIdAndReturnBody(message.getMessageId());
				dismissPopupMenu();
				finish();
				break;
			case R.id.mx_compose_note_view_popmenu_forward:
				Intent intent = new Intent(this,
						PickRecentContactActivity.class);
				// Forwarding uses mode 1 and a one-element list holding an AttachmentInfo built
				// from the attachment path and the type ordinal.
				intent.putExtra("mode", 1);
				
				ArrayList list = new ArrayList();
				list.add(new AttachmentInfo(message.getAttachment(), message.getType().ordinal(), 0));
				
				intent.putExtra("forward_message", list);
				
				startActivity(intent);
				break;
			default:
				// do nothing
				break;
		}
		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		SMMSManager.instance.getConfigStore().removeHandler(handler);
		FileUtils.deleteFile(filePath);
		// The player is stopped only if it is playing, then released and set to null.
		if (player.isPlaying())
		{
			player.stop();
		}
		player.release();
		player = null;
		// Deletes every attachment's file from disk.
		for (Attachment attachment : (List<Attachment>) items)
		{
			FileUtils.deleteFile(attachment.getPath());
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer player)
	{
		// When playback ends, every audio attachment is stopped. The adapter refresh runs once per
		// item rather than once in total.
		Iterator<Attachment> it = items.iterator();
		Attachment last = null;
		while (it.hasNext())
		{
			last = it.next();
			if (last instanceof AudioAttachment)
			{
				((AudioAttachment) last).stop();
			}
			adapter.notifyDataSetChanged();
		}
	}
	
}
