package com.renbevik.ssms.utils.VoiceRecorder;

import com.renbevik.ssms.utils.Logger;

/**
 * One upload chunk: bytes copied from the input plus their inclusive byte range in the recording.
 */
public class AudioSlice {

	private Logger logger = new Logger("Slice", true);
	int length;
	byte data[];
	long startTime = 0;
	long endTime = 0;
	int startOffset;
	int endOffset;
	/**
	 * CONTINUE unless the five-argument constructor sets another state.
	 */
	SliceStatus state = SliceStatus.CONTINUE;

	/**
	 * Copies the first length bytes so the caller can reuse its buffer; null input leaves data
	 * null. endOffset is inclusive, e.g. 1024 bytes at offset 6 span 6..1029.
	 */
	public AudioSlice(byte inputData[], int length,int startOffset,int endOffset) {
		this.length = length;
		this.startOffset = startOffset;
		this.endOffset = endOffset;
		if (inputData != null) {
			this.data = new byte[length];
			for (int i = 0; i < length; i++) {
				this.data[i] = inputData[i];
			}
		}
	}

	public AudioSlice(byte inputData[], int length,int startOffset,int endOffset,SliceStatus state) {
		this(inputData, length,startOffset, endOffset);
		this.state = state;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public byte[] getData() {
		return data;
	}

	public int getLength() {
		return length;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getStartOffset() {
		return startOffset;
	}

	public int getEndOffset() {
		return endOffset;
	}

	public SliceStatus getState() {
		return state;
	}

	public void logDetails() {
		logger.debug("complete");
		logger.debug("startTime" + startTime);
		logger.debug("endTime" + endTime);
		logger.debug("time" + (endTime - startTime));
		logger.debug("length" + length);
	}

}
