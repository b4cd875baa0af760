/*
 * Presents a generic file attachment by launching an external ACTION_VIEW activity for it, with
 * the MIME type from FileUtils.getMimeType. Saving and image loading do nothing here.
 */
package com.renbevik.ssms.ui.compose;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.renbevik.ssms.R;
import com.renbevik.ssms.utils.FileUtils;

import java.io.File;

class FileAttachmentPresenter extends AttachmentPresenter
{
	final AttachmentActivity activity2;
	
	FileAttachmentPresenter(AttachmentActivity activity)
	{
		super(activity);
		this.activity2 = activity;
	}

	@Override
	public void saveAttachment()
	{
	}

	@Override
	public void showAttachment(String path)
	{
		activity2.setRightBtnVisibility(View.VISIBLE);
		activity2.logger.log("path :" + path);
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.setDataAndType(Uri.fromFile(new File(path)), FileUtils.getMimeType(path));
		activity2.startActivityForResult(intent, 1);
	}
	
	@Override
	public void hideZoomControls()
	{
		activity2.findViewById(R.id.attachment_zoomcontrols).setVisibility(View.GONE);
	}

	@Override
	public void loadImage(String path)
	{
	}

}
