// Stand-in for com.sina.weibo.sdk.api.WeiboMultiMessage (Weibo share SDK): a message of several
// parts; only the text part is used.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage
{
	public TextObject textObject;
}
