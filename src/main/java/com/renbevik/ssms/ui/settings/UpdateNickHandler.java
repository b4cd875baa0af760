/*
 * Runs nick-update results on the handler's thread: what 0 and 1 close the progress dialog and
 * toast success or failure, with 0 also finishing the activity; what 2 carries a nick String in
 * obj.
 */
package com.renbevik.ssms.ui.settings;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.R;
import com.renbevik.ssms.utils.StringUtils;

class UpdateNickHandler extends Handler {

  final UpdateNickActivity activity;

  UpdateNickHandler(UpdateNickActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
    case 0:
      if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
        activity.progressDialog.dismiss();
      }
      activity.showToast(R.string.setting_update_nick_success);
      activity.finish();
      break;
    case 1:
      if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
        activity.progressDialog.dismiss();
      }
      activity.showToast(R.string.setting_update_nick_failed);
      break;
    case 2:
      if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
        activity.progressDialog.dismiss();
      }
      String nick = (String) msg.obj;
      // An empty nick leaves the field unchanged; otherwise the text is set and the cursor moved
      // to its end.
      if (!StringUtils.isEmpty(nick)) {
        activity.nickEdit.setText(nick);
        activity.nickEdit.setSelection(nick.length());
      }
      break;
    default:
      break;
    }
  }

}
