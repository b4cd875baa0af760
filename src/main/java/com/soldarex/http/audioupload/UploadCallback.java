/*
 * Receives upload outcomes: error, progress against a maximum, server response text.
 */
package com.soldarex.http.audioupload;

public interface UploadCallback {

    void onError(int errorId, String errorMsg);

    void onProgress(long progress, long max);

    void onMessage(String content);
}
