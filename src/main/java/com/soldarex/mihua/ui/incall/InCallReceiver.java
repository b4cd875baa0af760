/*
 * Reacts to broadcasts from the phone service while the call screen is open. Call-change and
 * media-change broadcasts reload the activity's shared session list under its lock, then post a UI
 * refresh through the handler. Message broadcasts carry a JSON body that negotiates the encryption
 * level with the peer. A request sets the local hardware flag and replies; a response re-enables
 * the switch and may drop the flag back to software. Every branch that changes the flag ends by
 * redrawing the shield.
 */
package com.soldarex.mihua.ui.incall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.Toast;

import com.soldarex.changliao.utils.Log;
import com.soldarex.mihua.util.WeiboSupportChecker;

import org.json.JSONException;
import org.json.JSONObject;

class InCallReceiver extends BroadcastReceiver {

    final InCallActivity activity;

    InCallReceiver(InCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.soldarex.mixintong.phone.service.CALL_CHANGED") ||
                action.equals("com.soldarex.mixintong.phone.service.MEDIA_CHANGED")) {
            if (activity.sipService != null) {
                try {
                    synchronized (activity.sessionLock) {
                        // The list is swapped under sessionLock, the same lock the service
                        // connection holds when it sets or clears it. If the remote call fails,
                        // the old list stays in place.
                        activity.sessions = activity.sipService.getCalls();
                    }
                } catch (RemoteException e) {
                    Log.e("InCallActivity", "Not able to retrieve calls");
                }
            }

            // The refresh is posted even when the service is unbound or the fetch failed. Code 0
            // makes the handler call updateUiFromCall.
            activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(0));
        } else if (action.equals("com.soldarex.mixintong.phone.service.MESSAGE_RECEIVED")) {
            String body;
            try {
                Bundle extra = intent.getExtras();
                body = extra.getString("body");
                Log.d("InCallActivity", "receive body:" + body);
                if (body != null) {
                    JSONObject jo = new JSONObject(body);

                    // getString throws JSONException when a key is absent, so a body without type,
                    // level, status or reason ends in the catch below.
                    String type = jo.getString("type");
                    if (type != null) {
                        if (type.equals("request")) {
                            String level = jo.getString("level");
                            // A level other than software or hardware gets no reply.
                            if ("software".equals(level)) {
                                // accept the request; restore the previous level if the reply could not be sent
                                boolean previous = activity.hardwareEncryption;
                                activity.hardwareEncryption = false;
                                // A false return rolls the flag back, so the level only changes
                                // once the ok reply has gone out. For example, if previous is true
                                // and the send fails, the flag returns to true.
                                if (!activity.sendUpdate("response", null, "ok", null)) {
                                    activity.hardwareEncryption = previous;
                                }
                                activity.refreshShield();
                            } else if ("hardware".equals(level)) {
                                // Hardware is accepted only when WeiboSupportChecker reports
                                // support, with the same rollback as for software; otherwise the
                                // flag is left untouched.
                                if (WeiboSupportChecker.isWeiboSupported()) {
                                    boolean previous = activity.hardwareEncryption;
                                    activity.hardwareEncryption = true;
                                    if (!activity.sendUpdate("response", null, "ok", null)) {
                                        activity.hardwareEncryption = previous;
                                    }
                                    activity.refreshShield();
                                } else {
                                	//客户端不支持weibo，则发送response回去告诉不支持securitySE
                                	activity.sendUpdate("response", null, "failed", "no_se_present");
                                }
                            }
                        } else if (type.equals("response")) {
                        	// Any response, whether ok or failed, re-enables the switch before the
                        	// status is read. A response missing its status still leaves the
                        	// switch enabled.
                        	activity.enableSwitch();
                            String status = jo.getString("status");
                            if ("failed".equals(status)) {
                                String error = jo.getString("reason");
                                if ("no_se_present".equals(error)) {
                                    // Only a failed status with reason no_se_present forces
                                    // software; other failures keep the current flag. The toast
                                    // tells the user the peer does not support hardware
                                    // encryption.
                                    activity.hardwareEncryption = false;
                                    Toast.makeText(activity, "对方不支持硬件加密", Toast.LENGTH_LONG).show();
                                }
                            }
                            activity.refreshShield();
                        }
                    }
                }
            } catch (JSONException x) {
                // Malformed JSON or a missing key is only logged, and any change made before the
                // failing key is kept.
                Log.d("InCallActivity", "parse json message error:" + x.getMessage());
            }
        }
    }
}
