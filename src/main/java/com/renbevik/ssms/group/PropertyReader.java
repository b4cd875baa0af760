/*
 * Reads one value from a properties file stored as a raw Android resource.
 */
package com.renbevik.ssms.group;

import android.content.Context;

import java.io.BufferedInputStream;
import java.util.Properties;

/**
 * 配置读取类
 *
 */
public class PropertyReader {

    /**
     * 读属性
     *
     * @param context    上下文
     * @param name       属性名
     * @param resourceId 资源id
     * @return 属性值
     */
    public static String readProperty(Context context, String name, int resourceId) {
        // Null is returned when the key is absent or any step throws; the resource is loaded again
        // on every call.
        String value = null;
        try {
            Properties properties = new Properties();
            BufferedInputStream bis = new BufferedInputStream(context.getResources()
                    .openRawResource(resourceId));
            properties.load(bis);
            bis.close();
            value = properties.getProperty(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
