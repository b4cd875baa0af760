package com.renbevik.ssms.ui.about;

/**
 * Callbacks for reporting a progress value and for signalling completion.
 */
public interface ProgressListener {
	public void onProgress(int progress);
	public void onComplete();
}
