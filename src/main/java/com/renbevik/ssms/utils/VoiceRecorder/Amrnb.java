package com.renbevik.ssms.utils.VoiceRecorder;

import java.io.InputStream;
import java.lang.reflect.Constructor;

/**
 * EncodeThread loads the amrnb_encoder library before mode 1 calls these native methods.
 */
public class Amrnb {

    /**
     * 编码声音片段至Amr文件
     * @param datas 声音片段数组
     * @param length 声音片段总长度（同一次传入编码器的数据总和）
     */
    public static native void encode(short[] datas, int length);

    /**
     * 停止录音编码
     */
    public static native void exitEncode();

    /**
     * 初始化声音编码流程
     */
    public static native void initEncode(String filePath);

    /**
     * Builds an AmrInputStream over in by reflection; on any failure the error is printed and null
     * is returned, so callers must handle null.
     */
    public static InputStream wrapAmrInputStream(InputStream in) {
        InputStream amrstream = null;

        try {
            Class<?> cls = loadAmrInputStreamClass();
            Class<?>[] parameters = new Class[1];
            parameters[0] = InputStream.class;
            Constructor<?> constructor = cls.getConstructor(parameters);
            Object[] args = new Object[1];
            args[0] = in;
            amrstream = (InputStream) constructor.newInstance(args);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return amrstream;
    }
    
    /**
     * The class is looked up by name at run time; ClassNotFoundException is caught in
     * wrapAmrInputStream.
     */
    private static Class loadAmrInputStreamClass() throws ClassNotFoundException {
    	return Class.forName("android.media.AmrInputStream");
    }
}
