// Stand-in for com.sina.weibo.sdk.api.share.WeiboShareSDK (Weibo share SDK). The stand-in has no
// Weibo client to talk to, so the API it creates always reports the client as not installed.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboShareException;

public final class WeiboShareSDK
{
	private WeiboShareSDK()
	{
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey)
	{
		return new NoClientShareAPI(appKey);
	}

	/** The share API when no Weibo client is installed. */
	private static final class NoClientShareAPI implements IWeiboShareAPI
	{
		private final String appKey;

		NoClientShareAPI(String appKey)
		{
			this.appKey = appKey;
		}

		@Override
		public boolean registerApp()
		{
			return false;
		}

		@Override
		public boolean isWeiboAppSupportAPI()
		{
			return false;
		}

		@Override
		public int getWeiboAppSupportAPI()
		{
			return -1;
		}

		@Override
		public boolean sendRequest(Activity activity, BaseRequest request)
		{
			throw new WeiboShareException("Weibo client is not installed (app key " + appKey + ")");
		}
	}
}
