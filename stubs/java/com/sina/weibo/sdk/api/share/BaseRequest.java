// Stand-in for com.sina.weibo.sdk.api.share.BaseRequest (Weibo share SDK): a request to the Weibo
// client, tagged with a transaction id.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest
{
	public String transaction;
}
