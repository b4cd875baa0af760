// Stand-in for com.sina.weibo.sdk.api.share.IWeiboShareAPI (Weibo share SDK): the link to the
// Weibo client app.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI
{
	/** Registers the app key with the Weibo client; false when that cannot be done. */
	boolean registerApp();

	/** True when a Weibo client that takes share requests is installed. */
	boolean isWeiboAppSupportAPI();

	/** API level of the installed Weibo client, or -1 when there is none. */
	int getWeiboAppSupportAPI();

	/** Hands the request to the Weibo client. */
	boolean sendRequest(Activity activity, BaseRequest request);
}
