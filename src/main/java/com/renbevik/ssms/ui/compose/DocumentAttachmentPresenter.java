/*
 * Presents a document or video attachment in AttachmentActivity. saveAttachment stores the
 * downloaded file (filePath) and its preview (tempFilePath) in favourites; a background load task
 * sets both fields. showAttachment hides the container, shows the action button and passes the
 * file to the activity's openFile. The zoom controls stay hidden.
 */
package com.renbevik.ssms.ui.compose;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.renbevik.ssms.R;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.cloud.MediaType;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.utils.StringUtils;

class DocumentAttachmentPresenter extends AttachmentPresenter
{
	final AttachmentActivity activity4;

	DocumentAttachmentPresenter(AttachmentActivity activity)
	{
		super(activity);
		this.activity4 = activity;
	}

	public void saveAttachment()
	{
		try
		{
			long timeMillis = System.currentTimeMillis();
			MessageType messageType = this.activity4.downloadMessage.getType();
			String fkvUri = Favourites.encryptVideoToFavourite(this.activity4.filePath, timeMillis);
			
			// An empty URI means the favourite copy failed. This branch restores the right button
			// itself, because the return skips the lines after the catch.
			if (StringUtils.isEmpty(fkvUri))
			{
				this.activity4.showToast(R.string.add_contact_failed);
				this.activity4.setRightBtnEnable(true);
				this.activity4.setRightBtnColor(Color.WHITE);
				return;
			}
			// The preview is saved with the same timeMillis as the main file.
			String flkUri = Favourites.encryptFlkVideoToFavourite(this.activity4.tempFilePath, timeMillis);
			
			// MessageType is mapped to MediaType by ordinal, so the two enums must keep the same
			// order. An index out of range throws, and the catch below treats that as a failure.
			Favourites.insertWithKind(this.activity4.downloadMessage.getTitle(), fkvUri, MediaType.values()[messageType.ordinal()],
					flkUri ,0);
			this.activity4.showToast(R.string.add_contact_success);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			this.activity4.showToast(R.string.add_contact_failed);
		}
		this.activity4.setRightBtnEnable(true);
		this.activity4.setRightBtnColor(Color.WHITE);
	}

	@Override
	public void showAttachment(String path)
	{
		activity4.setRightBtnVisibility(View.VISIBLE);
		activity4.container.setVisibility(View.GONE);
		activity4.actionButton.setVisibility(View.VISIBLE);
		activity4.openFile(path);
	}
	
	@Override
	public void hideZoomControls()
	{
		activity4.findViewById(R.id.attachment_zoomcontrols).setVisibility(View.GONE);
	}

	@Override
	public void loadImage(String path)
	{
		activity4.imageView.setImage(BitmapFactory.decodeFile(path));
	}
}
