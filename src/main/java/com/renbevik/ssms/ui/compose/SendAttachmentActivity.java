/*
 * Previews a file picked for sending and returns its path when confirmed. onCreate checks that the
 * file exists, then starts a background task: PrepareAttachmentTask for a plain file,
 * ResolveAttachmentPathTask for an encrypted one. showContent then shows the result from
 * tempFilePath, with a thumbnail and player for video or a decoded bitmap for images. The confirm
 * button hands back the picked path.
 */
package com.renbevik.ssms.ui.compose;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldarex.camera.VideoPlayer;
import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.cloud.VideoThumbnailUtils;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.component.FLKImageView;
import com.renbevik.ssms.utils.FileUtils;

import java.io.File;

/**
 * 待发送附件显示Activity
 */
public class SendAttachmentActivity extends BaseActivity {
	
	FLKImageView imageView;
	
	LinearLayout loadingLayout;
	TextView statusText;
	ImageButton playButton;
	
	String attachmentPath;
	/**
	 * Path of the prepared or decrypted copy shown on screen; onDestroy deletes it.
	 */
	String tempFilePath = "";
	final int requestCode = 101;
	Handler updateHandler = new SendAttachmentHandler(this);
	MessageType attachmentType;
	
	/** 打开附件文件**/
	private void openAttachment(String filePath) {
		// If the screen is no longer in front, the temporary copy is deleted instead of a player
		// being opened.
		if (!isCurrentActivity()) {
			new File(tempFilePath).delete();
			return;
		}
		
		// Video goes to the bundled VideoPlayer; any other type goes to a system VIEW intent with
		// that type's MIME type.
		if (attachmentType == MessageType.VIDEO) {
			Intent intent = new Intent(this,VideoPlayer.class);
			
			intent.setDataAndType(Uri.fromFile(new File(filePath)), attachmentType.getMimeType());
			startActivityForResult(intent,0);
		}else {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(Uri.fromFile(new File(filePath)), attachmentType.getMimeType());
			startActivityForResult(intent,0);
		}
	}
	
	private void initViews() {
		setRightBtnSrc(R.drawable.mx_title_confirm_btn);
		// The confirm button stays hidden until showContent runs, so nothing can be confirmed
		// before the file is ready.
		setRightBtnVisibility(View.GONE);
		if (attachmentType == MessageType.VIDEO) {
			((ImageView)findViewById(R.id.attachment_load_iv)).setImageResource(R.drawable.mx_default_loading_video);
		}
		imageView = ((FLKImageView)findViewById(R.id.attachment_iv));
		loadingLayout = ((LinearLayout)findViewById(R.id.attachment_ll));
		statusText = ((TextView)findViewById(R.id.attachment_tv));
		playButton = ((ImageButton)findViewById(R.id.attachment_btn));
		playButton.setOnClickListener(this);
		findViewById(R.id.attachment_zoomcontrols).setVisibility(View.GONE);
	}
	
	protected void showContent() {
		setRightBtnVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		
		// Types other than video and image leave the image view empty.
		if (attachmentType == MessageType.VIDEO) {
			playButton.setVisibility(View.VISIBLE);
			imageView.setImage(VideoThumbnailUtils.createThumbnail(tempFilePath));
			openAttachment(tempFilePath);
		}else if (attachmentType == MessageType.IMAGE) {
			playButton.setVisibility(View.GONE);
			imageView.setImage(BitmapFactory.decodeFile(tempFilePath));
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attachment);
		
		attachmentPath = getIntent().getStringExtra("attachment");
		// A missing type extra is read as ordinal 0.
		attachmentType = MessageType.fromOrdinal(getIntent().getIntExtra("key_attachment_type", 0));
		
		initViews();
		
		if (!FileUtils.exists(attachmentPath)) {
			showToast("文件不存在，查看失败");
			finish();
			return;
		}
		if (!FileUtils.isEncryptedFile(attachmentPath)) {
			statusText.setText("正在压缩，请稍候...");
			new Thread(new PrepareAttachmentTask(this)).start();
		}else {
			statusText.setText(R.string.decrypting);
			new Thread(new ResolveAttachmentPathTask(this)).start();
		}
		
	}
	
	protected void onDestroy() {
		new File(tempFilePath).delete();
		super.onDestroy();
	}
	
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}
	
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		// The original attachment path is returned, not the temporary copy, which onDestroy
		// removes.
		setResult(RESULT_OK, new Intent().putExtra("filename", attachmentPath));
		
		finish();
	}
}
