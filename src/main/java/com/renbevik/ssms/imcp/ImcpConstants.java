/*
 * Static protocol settings read by the provider: a negative configured port falls back to
 * DEFAULT_PORT, and poolSize sets the initial capacity of the listener table.
 */
package com.renbevik.ssms.imcp;

/**
 * 协议适用的一些常量
 *
 */
public class ImcpConstants {
    public static String PROTOCOL_NAME = "flk imcp 1.0";
    /**
     * 默认通讯端口
     */
    public static int DEFAULT_PORT = 6050;
    public static long connectTimeout = 30000;
    public static long readTimeout = 20000;
    public static int maxRetries = 1;
    public static int poolSize = 20;
    public static int sendTimeout = 5000;
    public static String[] protocols = { "tcp" };

    /**
     * Set once, on the first provider construction, and never reset.
     */
    private static boolean initialized = false;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void markInitialized() {
        initialized = true;
    }
}
