// Stand-in for com.sina.weibo.sdk.exception.WeiboShareException (Weibo share SDK): a share
// request failed.
package com.sina.weibo.sdk.exception;

public class WeiboShareException extends RuntimeException
{
	public WeiboShareException(String message)
	{
		super(message);
	}
}
