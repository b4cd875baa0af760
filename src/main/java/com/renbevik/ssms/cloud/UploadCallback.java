/*
 * Receives an upload's result: a status code and reason on error, or the response text on success.
 */
package com.renbevik.ssms.cloud;

/**
 * 文件上传的回调
 */
public interface UploadCallback {

	public void onError(int statusCode, String reason);

	public void onSuccess(String response);
}
