/*
 * Base task listener for a portrait request. It ignores start, timeout and failure, and on success
 * parses the response body as JSON. It sets success and body only when status is "ok". Both fields
 * keep false and null when the status differs or the body is not JSON.
 */
package com.renbevik.ssms.ui.settings;

import org.json.JSONException;
import org.json.JSONObject;

import com.soldarex.net.transfer.Response;
import com.soldarex.net.transfer.TaskListener;
import com.soldarex.net.transfer.TransactionClient;
import com.soldarex.net.transfer.TransferTask;
import com.renbevik.ssms.utils.StringUtils;

abstract class PortraitResponseHandler implements TaskListener
{
    final SettingsInformateActivity activity;
    boolean success;
    String body;

    PortraitResponseHandler(SettingsInformateActivity activity)
    {
        this.activity = activity;
        success = false;
        body = null;
    }

    @Override
    public void onTimeout(TransactionClient transClient)
    {
    }

    @Override
    public void onStart(TransferTask task)
    {
    }

    @Override
    public void onSuccess(TransactionClient task, Response response)
    {
        try
        {
            // new String(byte[]) decodes with the platform default charset.
            String str = new String(response.getBody());
            JSONObject json = new JSONObject(str);
            activity.logger.log("response:" + json.toString());
            // A reply such as {"status":"ok","portrait":"x"} gives success true and body "x". If
            // the portrait key is missing, success is already true when getString throws, so body
            // stays null.
            if (StringUtils.isSameString("ok", json.getString("status")))
            {
                success = true;
                body = json.getString("portrait");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(TransactionClient task, Response response)
    {
    }
}
