// Stand-in for com.sina.weibo.sdk.api.BaseMediaObject (Weibo share SDK): content of a share message.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject
{
}
