/*
 * Reports support as true only when a fresh EntranceHandler's status is 0; the handler is released
 * before returning.
 */
package com.soldarex.mihua.util;

import entrance.core.EntranceHandler;

public class WeiboSupportChecker
{
    public static boolean isWeiboSupported()
    {
        EntranceHandler entranceHandler = new EntranceHandler();
        int ret = entranceHandler.getStatus();
        entranceHandler.release();
        return ret == 0;
    }
}
