/*
 * Displays a saved chat-history message, passed as a serialized Message2 under "key_message".
 * Behind a progress dialog, loadMessage either decrypts the local container on a LoadHistoryTask
 * thread or requests a download. parseMessage reads the container with DocumentIO, turning the
 * body into ChatMessageItems and each attached file into a typed Attachment. Both lists are owned
 * here and shared with HistoryAdapter, so they are changed in place and refreshList tells the
 * adapter. One MediaPlayer serves all audio attachments, and the title menu forwards or deletes
 * the message.
 */
package com.renbevik.ssms.ui.compose;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.soldarex.changliao.utils.Log;
import com.soldarex.container.Document;
import com.soldarex.container.DocumentIO;
import com.soldarex.http.download.AudioMessage;
import com.soldarex.http.download.DownloadService;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.AttachmentInfo;
import com.renbevik.ssms.chat.ChatMessageItem;
import com.renbevik.ssms.chat.HistoryAdapter;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.chat.MessageState;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.note.attachment.Attachment;
import com.renbevik.ssms.note.attachment.AudioAttachment;
import com.renbevik.ssms.note.attachment.FileAttachment;
import com.renbevik.ssms.note.attachment.ImageAttachment;
import com.renbevik.ssms.note.attachment.VideoAttachment;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.NonDismissProgressDialog;
import com.renbevik.ssms.ui.pickcontact.PickRecentContactActivity;
import com.renbevik.ssms.utils.FileUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Desc 查看聊天记录
 */
public class ComposeHistoryViewActivity extends BaseActivity implements
    MediaPlayer.OnCompletionListener {
  /**
   * Deleted in onDestroy.
   */
  String filePath;
  Message2 message;
  private PopupWindow menuWindow;
  /**
   * Given to HistoryAdapter in onCreate and filled in place by parseMessage; replacing either list
   * would detach it from the adapter.
   */
  private ArrayList<ChatMessageItem> messages = new ArrayList<ChatMessageItem>();
  private ArrayList<Attachment> items = new ArrayList<Attachment>();
  private ListView listView;
  private HistoryAdapter adapter;
  Handler handler = new HistoryViewHandler(this);
  private final int requestCode = 110;
  private MediaPlayer mediaPlayer;
  private NonDismissProgressDialog progressDialog;
  /**
   * Body text of the last container read.
   */
  private String decryptedContent;

  /**
   * Built once: the forward entry is hidden only when the message is both outside the NORMAL
   * delete state and not forwardable, judged at first open.
   */
  private void showPopupMenu(View view) {
    if (menuWindow == null) {
      LayoutInflater inflater = getLayoutInflater();
      View v = inflater.inflate(R.layout.mx_compose_note_view_popmenu, null, false);

      v.findViewById(R.id.mx_compose_note_view_popmenu_delete).setOnClickListener(this);
      v.findViewById(R.id.mx_compose_note_view_popmenu_forward).setOnClickListener(this);

      if (message.getDeleteStatus() != MessageState.NORMAL && !message.canForward()) {
        v.findViewById(R.id.mx_compose_note_view_popmenu_forward).setVisibility(View.GONE);
      }

      menuWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT, true);
      menuWindow.setOutsideTouchable(true);
      menuWindow.setTouchable(true);
      menuWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    if (menuWindow.isShowing()) {
      dismissPopupMenu();
    } else {
      int[] location = new int[2];
      view.getLocationOnScreen(location);
      // Its y is the anchor's screen top plus the title height, which places the menu below the
      // title bar.
      menuWindow.showAtLocation(
          view,
          Gravity.RIGHT | Gravity.TOP,
          getResources().getDimensionPixelOffset(R.dimen.contact_pop_menu_padding_right),
          location[1] + getResources().getDimensionPixelOffset(R.dimen.mx_title_height));
    }
  }

  /**
   * Does nothing when the dialog was never made or is already hidden.
   */
  final void dismissDialog() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  /**
   * Appends to messages and items without notifying the adapter, so refreshList must be called
   * afterwards. Each attachment is tested as image, then audio, then video, and anything else goes
   * to FileAttachment.create. An IOException, NoSuchAlgorithmException or JSONException is printed
   * and ends parsing, keeping whatever was already added.
   */
  final void parseMessage(String file) {
    new Document();
    try {
      final Document document = DocumentIO.read(file, SDCardManager.tempDir);
      decryptedContent = document.getBody();
      Log.e("ViewNoteActivity: document body read");

      messages.addAll(ChatMessageItem.parseList(decryptedContent));

      final List<String> attachments = (List<String>) document.getAttachments();
      Attachment attachment;
      for (String string : attachments) {
        if (FileUtils.isImageFile(string)) {
          attachment = new ImageAttachment(string);
        } else if (FileUtils.isAudioFile(string)) {
          attachment = new AudioAttachment(string);
        } else if (FileUtils.isVideoFile(string)) {
          attachment = new VideoAttachment(string);
        } else {
          attachment = FileAttachment.create(string);
        }

        items.add(attachment);

        Log.e("string:" + string);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  final void refreshList() {
    adapter.notifyDataSetChanged();
  }

  private void dismissPopupMenu() {
    if (menuWindow != null && menuWindow.isShowing()) {
      menuWindow.dismiss();
    }
  }

  protected void loadMessage() {
    // The dialog is made once and reused for both the decrypt message and the download message.
    if (progressDialog == null) {
      progressDialog = new NonDismissProgressDialog(this);
    }
    final String attachment = message.getAttachment();

    // A path containing hiddenAppDir means the file should already be here, and a missing file
    // gives a toast and finish. Other paths are downloaded, or refused with a toast and finish
    // when offline.
    if (attachment.contains(SDCardManager.hiddenAppDir)) {
      final boolean exist = FileUtils.exists(attachment);
      if (!exist) {
        showToast("文件不存在，查看失败");
        finish();
      } else {
        progressDialog.setMessage("正在解密...");
        progressDialog.show();
        decryptFile(attachment);
      }
    } else {
      if (!SMMSManager.instance.getAccountStore().isOnline()) {
        SSMSApplication.showToast(R.string.can_not_download);
        finish();
      } else {
        try {
          progressDialog.setMessage("正在下载...");
          progressDialog.show();
          Intent intent = new Intent(this, DownloadService.class);
          intent.setAction("add_to_download");

          // The service gets an AudioMessage built from this message under "audio_message".
          intent.putExtra("audio_message", new AudioMessage(message));
          startService(intent);
        } catch (Exception e) {
          Log.e("ViewNoteActivity", e.getMessage(), e);
          SMMSManager.instance.getPushManager().reset();
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Runs LoadHistoryTask off the UI thread; the dialog shown by loadMessage stays up, and
   * dismissDialog can close it.
   */
  protected void decryptFile(String attachment) {
    new Thread(new LoadHistoryTask(this, attachment)).start();
  }

  @Override
  public void onClick(View view) {
    super.onClick(view);

    int id = view.getId();
    switch (id) {
      case R.id.mx_compose_note_view_popmenu_forward:
        // Forwarding passes mode 1 and a one-item list that holds the attachment path and the
        // type's ordinal.
        Intent intent = new Intent(this, PickRecentContactActivity.class);
        intent.putExtra("mode", 1);
        ArrayList<AttachmentInfo> list = new ArrayList<AttachmentInfo>();
        AttachmentInfo info = new AttachmentInfo(message.getAttachment(), message.getType().ordinal(), 0);
        list.add(info);
        intent.putExtra("forward_message", list);
        startActivity(intent);
        break;
      case R.id.mx_compose_note_view_popmenu_delete:
        // Deletes the stored message by id, then closes the screen.
        Message2.deleteByIdAndReturnBody(message.getMessageId());
        finish();
        break;
      default:
        break;
    }
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    for (Attachment attachment : items) {
      if (attachment instanceof AudioAttachment) {
        ((AudioAttachment) attachment).stop();
      }
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mx_compose_history_view);
    Intent intent = getIntent();
    message = (Message2) intent.getSerializableExtra("key_message");
    setTitleText("聊天记录");
    setRightBtnSrc(R.drawable.mx_title_more_btn);
    listView = (ListView) findViewById(R.id.mx_compose_history_view_lv);

    // The adapter is bound to the still-empty lists before any loading starts.
    adapter = new HistoryAdapter(this, messages, items);

    listView.setAdapter(adapter);

    SMMSManager.instance.getConfigStore().addHandler(handler);
    // The player and the play and stop icons are handed to AudioAttachment as shared resources,
    // with this activity as the completion listener.
    mediaPlayer = new MediaPlayer();
    mediaPlayer.setOnCompletionListener(this);
    final Bitmap playBitmap = BitmapFactory
        .decodeResource(getResources(), R.drawable.mx_favourite_item_audio_play);
    final Bitmap stopBitmap = BitmapFactory
        .decodeResource(getResources(), R.drawable.mx_favourite_item_audio_stop);
    AudioAttachment.setPlayerResources(playBitmap, stopBitmap, mediaPlayer);
    // Loading goes last, after the adapter and handler are in place.
    loadMessage();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    SMMSManager.instance.getConfigStore().removeHandler(handler);
    FileUtils.delete(filePath);
    // Stops the player if it is playing, then releases it; mediaPlayer is null afterwards.
    if (mediaPlayer.isPlaying()) {
      mediaPlayer.stop();
    }
    mediaPlayer.release();
    mediaPlayer = null;

    // Each non-text item's body is treated as a file path and deleted.
    for (ChatMessageItem item : messages) {
      if (item.type != MessageType.TEXT.ordinal()) {
        FileUtils.delete(item.body);
      }
    }
  }

  @Override
  protected void onLeftBtnClick() {
    super.onLeftBtnClick();
    onBackPressed();
  }

  @Override
  protected void onRightBtnClick() {
    super.onRightBtnClick();
    showPopupMenu(findViewById(R.id.mx_title_right_ib));
  }
}
