package com.soldarex.http.upload2;

import java.util.ArrayList;

/**
 * Tracks upload jobs for listing and for counting active ones.
 */
public interface JobStore {
    public void addJob(UploadJob job);

    public void cancelJob(UploadJob task);

    public int getActiveCount();

    public void removeJob(UploadJob task);

    public ArrayList getJobsForAccount();
}
