/*
 * A base TaskListener for transfer tasks started from RegisterByVerificationActivity. Only
 * onSuccess does work: it parses the response body as JSON and logs it. When "status" equals "ok",
 * it sets statusOk and copies "portrait" into the activity's static portraitUrl. onStart,
 * onTimeout and onFailure are empty, and the remaining callback is left to subclasses such as
 * PortraitUploadCallback.
 */
package com.renbevik.ssms.ui.login;

import com.soldarex.net.transfer.Response;
import com.soldarex.net.transfer.TaskListener;
import com.soldarex.net.transfer.TransactionClient;
import com.soldarex.net.transfer.TransferTask;
import com.renbevik.ssms.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

abstract class ResponseCallback implements TaskListener {

    final RegisterByVerificationActivity activity;
    /**
     * Starts false and is set true only by onSuccess when the status is "ok"; nothing in this
     * class sets it back.
     */
    boolean statusOk;


    ResponseCallback(RegisterByVerificationActivity activity) {
        this.activity = activity;
        statusOk = false;
    }

    @Override
    public void onStart(TransferTask task) {
    }

    @Override
    public void onTimeout(TransactionClient client) {
    }

    @Override
    public void onSuccess(TransactionClient client, Response response) {
        try {
            // The body bytes are turned into a String with the platform default charset before
            // parsing.
            JSONObject result = new JSONObject(new String(response.getBody()));
            activity.logger.log("response:" + result.toString());
            if (StringUtils.isSameString("ok", result.getString("status"))) {
                // statusOk is set before "portrait" is read. If that key is missing, the
                // JSONException leaves statusOk true and portraitUrl unchanged.
                statusOk = true;
                RegisterByVerificationActivity.portraitUrl = result.getString("portrait");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(TransactionClient client, Response response) {
    }
}
