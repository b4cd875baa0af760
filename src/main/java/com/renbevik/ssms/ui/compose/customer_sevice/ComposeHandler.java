/*
 * Dispatches messages posted to the compose screen's handler by their what code, updating the
 * activity's views, message list, voice playback and send state on the handler's thread. Several
 * codes come from tasks in this package, for example 2010 from HideLoadingTimerTask and 1930 from
 * PlayNextAudioTask. After the switch, every message, including codes no case matches, is also
 * passed to recordModule together with the current address.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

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

class ComposeHandler extends Handler {
    final ComposeCSOnlineActivity activity;

    ComposeHandler(ComposeCSOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2010:
                // Posted by HideLoadingTimerTask when its timer fires.
                activity.speakerModeBar.setVisibility(View.GONE);
                break;
            case 1930:
                Message2 message = (Message2) msg.obj;
                // Looks up the view pair stored under this message id, hands both views to the
                // voice player, and then marks the message as playing in the adapter.
                ImageViewPair imageView = (ImageViewPair) ImageViewPair
                        .getAll().get(message.getMessageId());
                activity.voicePlayerModule.play(message, imageView.getFirst(),
                        imageView.getSecond());
                activity.messageAdapter.setPlaying(message);
                break;
            case 25:
                SSMSApplication.showToast(R.string.message_send_failure);
                break;
            case 16:
                activity.reloadMessages();
                break;
            case 20:
                // The page size is enlarged before the reload, so the reload brings in more
                // history.
                activity.composeMode.enlargePageSize();
                activity.reloadMessages();
                // Reads the last item of the freshly reloaded list, so the reload must come first.
                Message2 ms = (Message2) activity.messages.get(activity.messages.size() - 1);

                if (ms.getType() == MessageType.MOREMSG) {
                    activity.logger.debug("selection :" + 19);
                    activity.messageList.setSelection(19);
                } else {
                    // Otherwise the selection is size % 20 - 1. For example, 45 messages give 45 %
                    // 20 - 1 = 4, and an exact multiple of 20 gives -1.
                    int seleciton = activity.messages.size() % 20 - 1;
                    activity.logger.debug("selection2 :" + seleciton);
                    activity.messageList.setSelection(seleciton);
                }

                break;
            case 22:
                // Progress arrives in the bundle under the keys "id" and "process".
                // ProgressUpdateTask performs the same adapter update.
                Bundle data = msg.getData();
                String msgId = data.getString("id");
                int progress = data.getInt("process");
                activity.messageAdapter.updateSendProgress(msgId, progress);
                break;
            case 17:
                activity.reloadAndScrollToEnd();
                break;
            case 5:
                // Only messages for the address currently shown are acted on. If the last visible
                // row is at or past the final message, the list reloads and scrolls to the end.
                // Otherwise the page size is incremented and the list reloads without moving the
                // selection.
                if (msg.getData().getString("address").equals(activity.composeMode.getAddress())) {
                    activity.logger.debug("message last visibile:"
                            + activity.messageList.getLastVisiblePosition());
                    activity.logger.debug("message size:" + activity.messages.size());
                    if (activity.messageList.getLastVisiblePosition() >= activity.messages.size() - 1)
                        activity.reloadAndScrollToEnd();
                    else {
                        activity.composeMode.incrementPageSize();
                        activity.reloadMessages();
                    }
                }
                break;
            case 3:
                // Clears the input text before showing the refusal toast.
                activity.inputText.setText("");
                Toast.makeText(activity, R.string.refuse_mass_send,
                        Toast.LENGTH_SHORT).show();
                break;
            case 401:
                // The progress dialog may be null or already closed, so it is dismissed only while
                // showing.
                if (activity.progressDialog != null && activity.progressDialog.isShowing())
                    activity.progressDialog.dismiss();
                GeoPoint location = (GeoPoint) msg.obj;
                // Builds a map query from the fix. For example, latitude 31.2 and longitude 121.5
                // give q=31.2,121.5. The result is sent as a location message.
                String uriString = "http://ditu.google.cn/maps?"
                        + "hl=zh&mrt=loc&q=" + location.getLatitude() + ","
                        + location.getLongitude();
                activity.composeMode.sendLocation(uriString);
                break;
            case 1001:
                activity.reloadMessages();
                break;
            case 402:
                if (activity.progressDialog != null && activity.progressDialog.isShowing())
                    activity.progressDialog.dismiss();

                // Shows a message-only dialog whose button, through DialogDismissListener, just
                // closes it.
                DialogHelper
                        .showMessageDialogOnly(
                                "提示",
                                "定位服务不可用，请检查设置或网络！",
                                "确认",
                                new DialogDismissListener(
                                        this),
                                null, activity);
                break;
            default:
                break;
        }
        // Placed outside the switch so recordModule sees every message, whatever case ran.
        activity.recordModule.handleMessage(msg, activity.composeMode.getAddress());
    }
}
