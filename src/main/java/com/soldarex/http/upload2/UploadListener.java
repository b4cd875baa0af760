package com.soldarex.http.upload2;

/**
 * Callbacks from UploadManager. Its notify methods are synchronized, so calls from one manager
 * never overlap.
 */
public interface UploadListener {
    void onJobCountChanged();

    void onUploadStatus(String id, int status);

    void onUploadProgress(String taskId, int position, long total, long progress);

    void onDataChanged();
}
