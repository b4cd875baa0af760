// Stand-in for com.sina.weibo.sdk.api.TextObject (Weibo share SDK): text to share.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject
{
	public String text;
}
