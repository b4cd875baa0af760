/*
 * Presents an image attachment. showAttachment decodes the file directly into the activity's image
 * view. hideZoomControls wires up the zoom controls and shows them. saveAttachment stores the
 * image in favourites, then re-enables the right button and turns it white again.
 */
package com.renbevik.ssms.ui.compose;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ZoomControls;

import com.renbevik.ssms.R;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.cloud.MediaType;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.utils.StringUtils;

class ImageAttachmentPresenter extends AttachmentPresenter
{
	final AttachmentActivity activity3;

	ImageAttachmentPresenter(AttachmentActivity activity)
	{
		super(activity);
		this.activity3 = activity;
	}

	public void saveAttachment()
	{
		try
		{
			long timeMillis = System.currentTimeMillis();
			MessageType messageType = this.activity3.downloadMessage.getType();
			// Both favourite calls below receive the same timeMillis value.
			String uri = Favourites.saveImageToFavourite(this.activity3.filePath, timeMillis);			
			
			if (StringUtils.isEmpty(uri))
			{
				this.activity3.showToast(R.string.add_contact_failed);
				this.activity3.setRightBtnEnable(true);
				this.activity3.setRightBtnColor(Color.WHITE);
				return;
			}
			// Unlike the document presenter, this presenter makes the local copy from filePath
			// itself, not from a preview in tempFilePath.
			String localPath = Favourites.copyImageToFavourite(this.activity3.filePath, timeMillis);
			// The ordinal mapping requires MediaType to list its constants in MessageType's order.
			Favourites.insertWithKind(this.activity3.downloadMessage.getTitle(), uri, MediaType.values()[messageType.ordinal()],
					localPath ,0);
			this.activity3.showToast(R.string.add_contact_success);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			this.activity3.showToast(R.string.add_contact_failed);
		}
		// Reached after success or a caught exception; the empty-URI return above re-enables the
		// button itself.
		this.activity3.setRightBtnEnable(true);
		this.activity3.setRightBtnColor(Color.WHITE);
	}
	
	@Override
	public void showAttachment(String path)
	{
		activity3.setRightBtnVisibility(View.VISIBLE);
		activity3.container.setVisibility(View.GONE);
		activity3.actionButton.setVisibility(View.GONE);
		// BitmapFactory.decodeFile returns null for a missing or undecodable file, and that null
		// is passed on to setImage.
		activity3.imageView.setImage(BitmapFactory.decodeFile(path));
	}

	@Override
	public void hideZoomControls()
	{
		// Despite the method name, it makes the zoom controls visible and attaches them to the
		// image view.
		activity3.zoomControls = (ZoomControls)activity3.findViewById(R.id.attachment_zoomcontrols);
		activity3.imageView.setZoomControls(activity3.zoomControls);
		activity3.zoomControls.setVisibility(View.VISIBLE);
	}

	@Override
	public void loadImage(String path)
	{
	}
}
