/*
 * Central dispatcher for the compose screen: each what code maps to one action on the activity,
 * such as refreshing or scrolling the message list, playing an audio message, updating send
 * progress, hiding the speaker bar or sending a location. After the switch, every message, matched
 * or not, is also passed to the compose module with the current conversation address. A code
 * handled here can therefore also be acted on there.
 */
package com.renbevik.ssms.ui.compose;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.location.GeoPoint;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.ImageViewPair;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.ui.dialog.DialogHelper;

/**
 * 消息处理handler
 * 
 */
@SuppressLint("HandlerLeak")
class ComposeHandler extends Handler {
	
	final ComposeActivity activity;
	
	ComposeHandler(ComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// mass sending refused
		case 3:
			activity.receiverInput.setText("");
			Toast.makeText(activity, R.string.refuse_mass_send, Toast.LENGTH_SHORT)
					.show();
			break;
		case 5:
			Bundle bundle = msg.getData();
			String addr = bundle.getString("address");
			// Only messages for the open conversation matter. If the last visible row is the final
			// message, for example position 29 of 30 messages, the list scrolls to the end.
			// Otherwise the page size is increased and the list is refreshed without scrolling.
			if (addr.equals(activity.conversationController.getAddress())) {
				activity.logger.debug("message last visibile:"
						+ activity.messageListView.getLastVisiblePosition());
				activity.logger.debug("message size:" + activity.messages.size());
				if (activity.messageListView.getLastVisiblePosition() >= activity.messages.size() - 1) {
					activity.refreshAndScrollToEnd();
				} else {
					activity.conversationController.incrementPageSize();
					activity.refreshMessages();
				}
			}
			break;
		case 16: 
			activity.refreshMessages();
			break;
		case 17:
			activity.refreshAndScrollToEnd();
			break;
		case 1930:
			Message2 message = (Message2) msg.obj;
			// The view pair registered under the message id supplies the two views handed to the
			// player.
			ImageViewPair imageViewPair = (ImageViewPair) ImageViewPair
					.getAll().get(message.getMessageId());
			activity.voiceRecorderModule.play(message, imageViewPair.getFirst(), imageViewPair.getSecond());
			activity.messageAdapter.setPlaying(message);
			break;
		case 22:
			Bundle data = msg.getData();
			activity.messageAdapter.updateSendProgress(data.getString("id"), data.getInt("process"));
			break;
		case 25:
			SSMSApplication.showToast(R.string.message_send_failure);
			break;
		case 2010:
			activity.speakerModeBar.setVisibility(View.GONE);
			break;
		case 20:
			activity.conversationController.enlargePageSize();
			activity.refreshMessages();
			// After a larger page loads, the selection lands on row 19 when the list still ends in
			// a load-more item. Otherwise it is the size modulo 20, minus one, so 45 messages give
			// row 4.
			if (activity.messages.get(activity.messages.size()-1).getType() == MessageType.MOREMSG) {
				int sel = 19;
				activity.logger.debug("selection :" + sel);
				activity.messageListView.setSelection(sel);
			} else {
				int sel2 = (activity.messages.size() % 20) - 1;
				activity.logger.debug("selection2 :" + sel2);
				activity.messageListView.setSelection(sel2);
			}
			break;
		case 401: {
			if(activity.progressDialog!=null&&
					activity.progressDialog.isShowing()){
				activity.progressDialog.dismiss();	
			}
			GeoPoint gPoint = (GeoPoint) (msg.obj);
			// The location is sent as a map query string built from the point's latitude and
			// longitude.
			String path = "http://ditu.google.cn/maps?hl=zh&mrt=loc&q=" + gPoint.getLatitude() + "," + gPoint.getLongitude();
			activity.conversationController.sendLocation(path);
			break;
		}
		case 402:
			if(activity.progressDialog!=null&&
					activity.progressDialog.isShowing()){
				activity.progressDialog.dismiss();	
			}
			DialogHelper.showMessageDialogOnly("提示", "定位服务不可用，请检查设置或网络！", "确认", new DismissListener(this), null, activity);
			break;
		case 1001:
			activity.refreshMessages();
			break;
		default:
			break;
		}
		activity.composeModule.handleMessage(msg, activity.conversationController.getAddress());
	}
	
}
