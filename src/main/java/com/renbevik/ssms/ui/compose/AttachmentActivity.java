/*
 * Shows one message attachment, handed in as a serialized AudioMessage under
 * "key_download_message". onCreate picks a type-specific AttachmentPresenter and binds the views.
 * loadAttachment then either decrypts an existing local file on a background AttachmentLoadTask
 * or, when online, asks DownloadService to fetch it. A handler stays registered with the config
 * store for the activity's lifetime. The action button opens filePath in a viewer, the title
 * menu's save entry goes to the presenter, and filePath and tempFilePath are deleted on destroy.
 */
package com.renbevik.ssms.ui.compose;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.soldarex.camera.VideoPlayer;
import com.soldarex.http.download.AudioMessage;
import com.soldarex.http.download.DownloadService;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.component.FLKImageView;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.Logger;

import java.io.File;

@SuppressLint("NewApi")
public class AttachmentActivity extends BaseActivity {
  Logger logger = new Logger("AttachmentActivity", true);
  private PopupWindow menuWindow;
  /**
   * Null for any type other than IMAGE, VIDEO and FILE; initViews calls it, so it must be set
   * first.
   */
  AttachmentPresenter presenter;
  AudioMessage downloadMessage;
  Handler handler = new AttachmentHandler(this);
  /**
   * Opened by the action button, and deleted together with tempFilePath in onDestroy.
   */
  String filePath = "";
  String tempFilePath = "";
  ImageButton actionButton;
  LinearLayout container;
  TextView infoText;
  FLKImageView imageView;
  ZoomControls zoomControls;
  private final int requestCodeSave = 110;
  private final int requestCodeView = 111;

  /**
   * Builds the popup once and reuses it; a second press while it is showing closes it.
   */
  private void showPopupMenu(View view) {
    if (menuWindow == null) {
      LayoutInflater inflater = getLayoutInflater();
      View v = inflater.inflate(R.layout.mx_compose_attachment_popmenu, null, false);

      View save = v.findViewById(R.id.mx_compose_attachment_popmenu_save_tv);

      save.setOnClickListener(this);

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
      // Anchored at the top-right; its y is the anchor's screen top plus the title height, so it
      // opens below the title bar.
      menuWindow.showAtLocation(
          view,
          Gravity.TOP | Gravity.RIGHT,
          getResources().getDimensionPixelOffset(R.dimen.contact_pop_menu_padding_right),
          location[1] + getResources().getDimensionPixelOffset(R.dimen.mx_title_height));
    }
  }

  private void initViews() {
    setRightBtnSrc(R.drawable.mx_title_more_btn);
    setRightBtnVisibility(View.INVISIBLE);

    // Placeholder shown while loading: video and file types get their own icons, and images keep
    // the layout's default. This local shadows the field, which is set below through this.
    ImageView imageView = (ImageView) findViewById(R.id.attachment_load_iv);
    if (downloadMessage.getType() == MessageType.VIDEO) {
      imageView.setImageResource(R.drawable.mh_compose_loading_video);
    } else if (downloadMessage.getType() == MessageType.FILE) {
      imageView.setImageResource(R.drawable.mh_compose_loading_document);
    }

    this.imageView = (FLKImageView) findViewById(R.id.attachment_iv);
    container = (LinearLayout) findViewById(R.id.attachment_ll);
    infoText = (TextView) findViewById(R.id.attachment_tv);
    actionButton = (ImageButton) findViewById(R.id.attachment_btn);
    actionButton.setOnClickListener(this);
    presenter.hideZoomControls();
  }

  /**
   * Videos go to the in-app VideoPlayer and other types to any app handling ACTION_VIEW for the
   * type's MIME; request code 0 means onActivityResult does not finish on return.
   */
  final void openFile(String path) {
    MessageType type = downloadMessage.getType();
    if (type == MessageType.VIDEO) {
      Intent intent = new Intent(this, VideoPlayer.class);
      intent.setDataAndType(Uri.fromFile(new File(path)), type.getMimeType());
      startActivityForResult(intent, 0);
    } else {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setDataAndType(Uri.fromFile(new File(path)), type.getMimeType());
      startActivityForResult(intent, 0);
    }
  }

  private void dismissPopupMenu() {
    if (menuWindow != null && menuWindow.isShowing()) {
      menuWindow.dismiss();
    }
  }

  protected AttachmentPresenter createPresenter(MessageType type) {
    // Any other type leaves this null.
    AttachmentPresenter result = null;
    if (type == MessageType.IMAGE) {
      result = new ImageAttachmentPresenter(this);
    } else if (type == MessageType.VIDEO) {
      result = new DocumentAttachmentPresenter(this);
    } else if (type == MessageType.FILE) {
      result = new FileAttachmentPresenter(this);
    }
    return result;
  }

  /**
   * A path containing hiddenAppDir counts as already local: if the file exists it is decrypted,
   * otherwise a toast shows and the screen finishes. Any other path needs a download, which is
   * refused with a toast and finish when offline.
   */
  protected void loadAttachment() {
    final String attachment = downloadMessage.getLocalPath();

    if (attachment.contains(SDCardManager.hiddenAppDir)) {
      final boolean exist = FileUtils.exists(attachment);
      if (!exist) {
        showToast("文件不存在，查看失败");
        finish();
      } else {
        decryptAttachment(attachment);
      }
    } else {
      if (!SMMSManager.instance.getAccountStore().isOnline()) {
        SSMSApplication.showToast(R.string.can_not_download);
        finish();
      } else {
        infoText.setText(R.string.downloading);
        // If starting the service throws, the push manager is reset and the error printed; the
        // screen stays on the downloading text.
        try {
          Intent intent = new Intent(this, DownloadService.class);
          intent.setAction("add_to_download");
          intent.putExtra("audio_message", downloadMessage);
          startService(intent);
        } catch (Exception e) {
          SMMSManager.instance.getPushManager().reset();
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Sets the status text first, then runs the work on its own thread so the UI thread is not
   * blocked.
   */
  protected void decryptAttachment(final String attachment) {
    infoText.setText(R.string.decrypting);
    new Thread(new AttachmentLoadTask(this, attachment)).start();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 1 closes the screen; openFile uses 0.
    if (requestCode == 1) {
      finish();
    }
  }

  @Override
  public void onClick(View view) {
    super.onClick(view);
    int id = view.getId();

    switch (id) {
      case R.id.attachment_btn:
        openFile(filePath);
        break;
      case R.id.mx_compose_attachment_popmenu_save_tv:
        dismissPopupMenu();
        presenter.saveAttachment();
        break;
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mx_compose_attachment);
    // Registered before loadAttachment starts any work, and removed in onDestroy.
    SMMSManager.instance.getConfigStore().addHandler(handler);
    Intent intent = getIntent();
    downloadMessage = (AudioMessage) intent.getSerializableExtra("key_download_message");
    // Order matters: initViews calls the presenter, and loadAttachment writes to infoText, which
    // initViews sets up.
    presenter = createPresenter(downloadMessage.getType());
    initViews();
    loadAttachment();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    SMMSManager.instance.getConfigStore().removeHandler(handler);
    FileUtils.delete(filePath);
    FileUtils.delete(tempFilePath);
  }

  @Override
  protected void onLeftBtnClick() {
    super.onLeftBtnClick();
    // The left title button acts as back.
    onBackPressed();
  }

  @Override
  protected void onRightBtnClick() {
    super.onRightBtnClick();
    showPopupMenu(findViewById(R.id.mx_title_right_ib));
  }
}
