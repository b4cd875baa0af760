package com.renbevik.ssms.utils.VoiceRecorder;

import com.renbevik.ssms.utils.VoiceRecorder.thread.SendThread;

/**
 * Implementations expect prepare or prepareWithListener, then start, stop and release, in that
 * order.
 */
public abstract class Recorder {
	
	/**
	 * 开始录音
	 */
	public abstract void start();

	/**
	 * 准备编码
	 * @param filePath 文件路径
	 */
	public abstract void prepare(String filePath);

	/**
	 * 准备带监听器的编码
	 * @param sendThread 发送事件监听
	 * @param filePath 文件路径
	 */
	public abstract void prepareWithListener(String filePath, SendThread sendThread);

	/**
	 * 停止录音
	 */
	public abstract void stop();
	
	/**
	 * 释放资源
	 */
	public abstract void release();
	
	/**
	 * 获取音频幅度
	 * @return 声音幅度
	 */
	public abstract int getMaxAmplitude();
}
