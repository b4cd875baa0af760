package com.renbevik.ssms.utils.VoiceRecorder;

/**
 * START marks the header slice, END the final one, CANCEL an aborted upload; all others are
 * CONTINUE.
 */
public enum SliceStatus {

	START, CONTINUE, END, CANCEL
}
