// Stand-in for com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest (Weibo share SDK).
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest
{
	public WeiboMultiMessage multiMessage;
}
