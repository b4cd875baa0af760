/*
 * Receives upload progress, the final result with its file type and file, or an error.
 */
package com.soldarex.http.resumable;

public interface UploadListener
{
    public void onProgress(long contentLength, long amount);
    public void onComplete(String result, String fileType, String file);
    public void onError(int code, String message);
}
