/*
 * Lets a job report its outcome. success is false when the job's execution threw.
 */
package com.soldarex.http.download;

import com.soldarex.http.download.job.BaseTask;

public interface DownloadCallback {
    void onFinished(boolean success, BaseTask job);
}
