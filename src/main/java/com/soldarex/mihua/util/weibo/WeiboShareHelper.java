/*
 * Shares the invite text from R.string.invite_by_social to the Weibo app through the Weibo share
 * SDK. The API object is created and registered on the first shareInvite call and reused after
 * that. If the installed app reports API support, its supported level picks the request type;
 * otherwise, or when the SDK throws WeiboShareException, a toast reports the failure.
 */
package com.soldarex.mihua.util.weibo;

import android.app.Activity;
import android.widget.Toast;

import com.renbevik.ssms.R;
import com.renbevik.ssms.utils.Logger;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboShareException;

public class WeiboShareHelper {
	
	private final Logger logger = new Logger("WeiboUtils", true);
	private Activity activity;
	private IWeiboShareAPI weiboApi;
	
	public WeiboShareHelper(Activity activity){
		this.activity = activity;
	}
	
    public void shareInvite() 
    {
		// Created and registered only once per helper; later calls reuse the same API object.
		if(weiboApi == null) {
			weiboApi = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
			weiboApi.registerApp();
		}
    	try {
			if( weiboApi.isWeiboAppSupportAPI() ) {
				int weiboSDKVersionCode = weiboApi.getWeiboAppSupportAPI();
				logger.error("sendWb supportApi:" + weiboSDKVersionCode );
				// Levels of 10351 and above take a WeiboMultiMessage with the text in textObject;
				// lower levels get a single WeiboMessage with the text as mediaObject. Both
				// requests use the current time in milliseconds as the transaction id.
				if( weiboSDKVersionCode >= 10351 ) {	// 默认只支持分享文本消息
					logger.debug("sendWb supportApi >= 10351");

					WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
					TextObject textObject = new TextObject();
					textObject.text = activity.getString(R.string.invite_by_social);
					weiboMessage.textObject = textObject;
					SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
					request.transaction = String.valueOf(System.currentTimeMillis());
					request.multiMessage = weiboMessage;
					
					weiboApi.sendRequest(activity, request);
					logger.debug("sendWb supportApi >= 10351 send request complete");
				}
				else {
					logger.debug("sendWb supportApi < 10351");
					WeiboMessage weiboMessage = new WeiboMessage();
					TextObject textObject = new TextObject();
					textObject.text = activity.getString(R.string.invite_by_social);
					weiboMessage.mediaObject = textObject;
					SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
					request.transaction = String.valueOf(System.currentTimeMillis());
					request.message = weiboMessage;
					weiboApi.sendRequest(activity, request);
					logger.debug("sendWb supportApi < 10351 send request complete");
				}
			}
		else {
			// Reached when the Weibo app reports no API support; no request is sent.
			Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
		}
		} catch (WeiboShareException e) {
			logger.debug("WeiboShareException", e);
			e.printStackTrace();
			// The exception's own message is shown to the user in a long toast after it is logged.
			Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
		}
    }
}
