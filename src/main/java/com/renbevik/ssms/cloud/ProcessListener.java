package com.renbevik.ssms.cloud;

/**
 * 消息处理函数
 */
public interface ProcessListener {

	/**
	 * 处理开始
	 * 
	 * @param message
	 */
	public void onStart(ChatMessage message);

	/**
	 * 处理完毕
	 * 
	 * @param message
	 */
	public void onSuccess(ChatMessage message);

	/**
	 * 处理失败
	 * 
	 * @param message
	 */
	public void onFailure(ChatMessage message);

}
