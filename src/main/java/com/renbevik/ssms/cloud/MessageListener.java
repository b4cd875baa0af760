package com.renbevik.ssms.cloud;

/**
 * 发送消息的回调
 */
public interface MessageListener {

	/**
	 * 异步消息已发送
	 * 
	 * @param message
	 */
	public void onStart(ChatMessage message);

	/**
	 * 消息已发送成功
	 * 
	 * @param message
	 */
	public void onSuccess(ChatMessage message);

	/**
	 * 消息发送失败
	 * 
	 * @param message
	 */
	public void onFailure(ChatMessage message);

}
