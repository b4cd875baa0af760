package com.renbevik.ssms.utils.VoiceRecorder;

public class RecorderFactory {

	/**
	 * @param recordType 1：AudioRecord录音，其他：系统MediaRecorder录音
	 */
	public static Recorder createRecorder(int recordType) {
		Recorder recorder;
		// Only 1 selects AudioRecorder; 0 and any other value give MediaVoiceRecorder.
		switch (recordType) {
		case 1:
			recorder = new AudioRecorder();
			break;
		case 0:
		default:
			recorder = new MediaVoiceRecorder();
		}

		return recorder;
	}
}
