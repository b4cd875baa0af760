/*
 * Full-screen pager over the shared PictureListHolder list, opened at the index given in the
 * intent. Each time a page is selected, the activity may send a packet about that message to its
 * peer, with the packet chosen by the conversation type from the intent. Long presses on
 * normal-level messages open a menu whose listener calls back into saveToFavourites and
 * uploadToCloud. When scrolling settles, every attached page's zoom is reset through the touch
 * handler held in its task tag.
 */
package com.renbevik.ssms.ui.compose.viewer.picture;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.renbevik.ssms.ImdpManager;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.chat.SendTiming;
import com.renbevik.ssms.cloud.CloudManager;
import com.renbevik.ssms.h.packet.Packet;
import com.renbevik.ssms.h.packet.PacketFactory;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.utils.FileUtils;

import java.io.File;

public class PictureViewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, LongPressListener
{
	private ViewPager viewPager;
	private PictureAdapter adapter;
	private int currentIndex;
	private CloudManager cloudManager;
	private int conversationType;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mh_compose_picture_view);
		// Defaults to the first picture; the index is used directly on the holder list below, so
		// it must lie within it.
		currentIndex = getIntent().getIntExtra("current", 0);
		conversationType = getIntent().getIntExtra("conversation_type", 0);

		viewPager = (ViewPager) findViewById(R.id.compose_picture_view_ivp);
		adapter = new PictureAdapter(this, PictureListHolder.items);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(currentIndex);

		cloudManager = new CloudManager();

		// Pictures under the hidden app directory are never queued for download by
		// PictureLoadTask, so when such a file is missing the viewer closes with a toast.
		if (((PictureSource) PictureListHolder.items.get(currentIndex)).getPath().contains(SDCardManager.hiddenAppDir)
		        && !FileUtils.fileExists(((PictureSource) PictureListHolder.items.get(currentIndex)).getPath())) {
			showToast("文件不存在，查看失败");
			finish();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		// Only once scrolling has fully stopped, so zoom is not reset during a swipe.
		if (state == ViewPager.SCROLL_STATE_IDLE)
		{
			for (int i = 0; i < viewPager.getChildCount(); i++)
			{
				// Every child page carries its PictureLoadTask as tag, as set by PictureAdapter.
				PictureLoadTask pvat = (PictureLoadTask) viewPager.getChildAt(i)
						.getTag();

				pvat.touchHandler.resetScaleType();
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		Message2 message = (Message2) PictureListHolder.items.get(position);
		sendMessageToPeer(message);
	}

	@Override
	public void onLongPress(MotionEvent e, View v)
	{
		// Read again, as a reopened viewer's list is: once this viewer fetched the picture, the
		// stored message has the local file. Only LEVEL_NORMAL messages get the menu. Long presses
		// on other levels, or on a message no longer stored, are ignored.
		Message2 message = Message2.findById(((Message2) PictureListHolder.items.get(viewPager.getCurrentItem())).getMessageId());
		if (message != null && message.getSecurityLevel() == SendTiming.LEVEL_NORMAL)
		{
			DialogHelper.showItemsDialogNoTitle(new String[] { "保存至收藏夹", "上传至网盘" }, new MenuClickListener(this, message), this);
		}
	}

	final void saveToFavourites(Message2 message)
	{
		// Saving needs a local file: the attachment must be available and must not be an http or
		// https URL.
		if (SDCardManager.isFileAvailable(message.getType(), message.getAttachment())
				&& !(message.getAttachment().startsWith("https://") || message.getAttachment().startsWith("http://"))) {
			// The current time in milliseconds, as a decimal string, is the first argument to
			// saveToDatabase.
			long time = System.currentTimeMillis();
			// Any type other than TEXT is saved as having an attachment.
			boolean hasAttachment = message.getType() != MessageType.TEXT;
			message.saveToDatabase(Long.toString(time), hasAttachment);
			showToast(R.string.save_to_favourite_successfully);
		} else {
			showToast(R.string.compose_favourite_file_not_exist);
		}
	}

	final void uploadToCloud(Message2 message)
	{
		// Being online is checked before the file, so when offline the file is never checked.
		if (!SMMSManager.instance.getAccountStore().isOnline())
		{
			SSMSApplication.showToast(R.string.nonet_notice_3);
		}
		else
		{
			if (!new File(message.getAttachment()).exists()) {
				SSMSApplication.showToast(R.string.compose_cloud_file_not_exist);
			} else {
				message.openIn(cloudManager);
			}
		}
	}

	/**
	 * Sends at most one packet per message id. The address must differ from the user's own id, the
	 * message must not be incoming and its status must be 1. Deleted or destroyed messages are
	 * skipped, and so is any message whose id is already in ComposeActivity.sentMessageCache. The
	 * id is cached before sending, so selecting the same page again sends nothing.
	 */
	public void sendMessageToPeer(Message2 message)
	{
        boolean needSend = false;
		// 本条消息是自己发来的所以不用发送
		if (message.getAddress().equals(SMMSManager.instance.getAccountStore().getUserId()))
		{
			needSend = false;
		}
		else
		{
			// 本条消息是已删除或销毁消息则无需发送
			if (!message.isIncoming()
			        && (message.getDeleteStatus() == 4 || message.getDeleteStatus() == 3))
			{
				needSend = false;
			}
			else if (!message.isIncoming() && message.getStatus() == 1
			        && !ComposeActivity.sentMessageCache.containsKey(message.getMessageId()))
			{
                needSend = true;
				ComposeActivity.sentMessageCache.put(message.getMessageId(), message);
			}
		}

        if (!needSend) {
            return;
        }

		Packet pkt;
		// Type 1 builds a delete request, type 2 a fallback message and any other value a simple
		// message, each from the user's own id and the message's address and id.
		switch (conversationType)
		{
			case 1:
			{
				pkt = PacketFactory
				        .createDeleteRequest(
				        		SMMSManager.instance.getAccountStore()
				                        .getUserId(),
				                message.getAddress(),
				                message.getMessageId(),
				                message.getSender());
			}
			break;
			case 2:
			{
				pkt = PacketFactory
				        .createFallbackMessage(
				        		SMMSManager.instance.getAccountStore()
				                        .getUserId(),
				                message.getAddress(), message.getMessageId(),
				                message.getSender());
			}
			break;
			default:
			{
				pkt = PacketFactory
				        .createSimpleMessage(
				        		SMMSManager.instance.getAccountStore()
				                        .getUserId(),
				                message.getAddress(), message
				                        .getMessageId());
			}
			break;
		}
		ImdpManager.instance.sendPacket(pkt);
	}
}
