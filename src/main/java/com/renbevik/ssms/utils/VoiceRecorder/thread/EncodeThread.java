package com.renbevik.ssms.utils.VoiceRecorder.thread;

import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.VoiceRecorder.Amrnb;
import com.renbevik.ssms.utils.VoiceRecorder.AudioSlice;
import com.renbevik.ssms.utils.VoiceRecorder.SliceStatus;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;

/**
 * 编码线程；模式0：通过AmrInputStream编码，模式1：通过本地编码器编码
 */
public class EncodeThread extends Thread {

	private Logger logger = new Logger("EncodeThread", true);
	private String filePath;
	private FileOutputStream outputStream;
	private volatile boolean stopRequested = false;
	private volatile boolean finished = false;
	private int encodeMode;
	private int bufferSize;
	private PipedInputStream pipedInput;

	private InputStream amrStream;
	private DataInputStream dataInput;
	private byte readBuffer[];
	private byte sliceBuffer[];

	SendThread sendThread;
	/**
	 * pendingLength counts bytes waiting in sliceBuffer; totalOffset is the file offset of the
	 * first of them.
	 */
	private int pendingLength = 0;
	int totalOffset = 0;

	public EncodeThread(String filePath, int bufferSize, int encodeMode) {
		this.filePath = filePath;
		this.encodeMode = encodeMode;
		try {
			this.outputStream = new FileOutputStream(filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		this.bufferSize = bufferSize;
		this.readBuffer = new byte[bufferSize];
		// Slices sent for upload hold at most 1024 bytes.
		this.sliceBuffer = new byte[1024];
		this.pipedInput = new PipedInputStream();

		// Mode 0 reads encoded AMR from AmrInputStream; mode 1 reads raw shorts for the native
		// encoder, whose library is loaded here before run uses it.
		if (this.encodeMode == 0) {
			this.amrStream = Amrnb.wrapAmrInputStream(pipedInput);
		} else if (this.encodeMode == 1) {
			this.dataInput = new DataInputStream(pipedInput);
			System.loadLibrary("amrnb_encoder");
		}
	}

	public EncodeThread(String filePath, int bufferSize, int encodeMode,
			SendThread sendThread) {
		this.filePath = filePath;
		this.encodeMode = encodeMode;
		try {
			this.outputStream = new FileOutputStream(filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		this.bufferSize = bufferSize;
		this.readBuffer = new byte[bufferSize];
		this.sliceBuffer = new byte[1024];
		this.pipedInput = new PipedInputStream();
		this.sendThread = sendThread;

		if (this.encodeMode == 0) {
			this.amrStream = Amrnb.wrapAmrInputStream(pipedInput);
		} else if (this.encodeMode == 1) {
			this.dataInput = new DataInputStream(pipedInput);
			System.loadLibrary("amrnb_encoder");
		}
	}

	/**
	 * 把读到的数据攒成不超过1024字节的分片交给发送线程
	 */
	private void appendBuffer(int length) {
		logger.debug("currentLength" + pendingLength + "length" + length);

		// Exactly full: the slice is sent at 1024 bytes, e.g. 1000 pending plus 24 read span
		// totalOffset..totalOffset+1023.
		if (pendingLength + length == 1024) {
			logger.debug("==max");
			for (int i = 0; i < length; i++) {
				logger.debug("currentLength+" + (pendingLength + i));
				sliceBuffer[pendingLength + i] = readBuffer[i];
			}
			sendThread.enqueueSlice(new AudioSlice(sliceBuffer, pendingLength
					+ length, totalOffset, totalOffset + pendingLength + length
					- 1));
			totalOffset = totalOffset + pendingLength + length;
			pendingLength = 0;
		} else if (pendingLength + length > 1024) {
			logger.debug(">=max");
			sendThread.enqueueSlice(new AudioSlice(sliceBuffer, pendingLength,
					totalOffset, totalOffset + pendingLength - 1));
			totalOffset += pendingLength;
			for (int i = 0; i < length; i++) {
				sliceBuffer[i] = readBuffer[i];
			}
			pendingLength = length;
		} else {
			logger.debug("else");
			// Still under 1024: only accumulate.
			for (int i = 0; i < length; i++) {
				sliceBuffer[pendingLength + i] = readBuffer[i];
			}
			pendingLength += length;
		}
	}

	/**
	 * Closes the streams, then queues whatever is pending as the END slice, which may be empty
	 * (endOffset = startOffset - 1), and tells the sender no more slices follow.
	 */
	private void finish() {
		// Set before the streams close, so stopEncoding can return while closing is still under
		// way.
		finished = true;
		if (this.encodeMode == 0) {
			try {
				amrStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (this.encodeMode == 1) {
			try {
				dataInput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		logger.debug("finish" + pendingLength);

		if (sendThread != null) {
			sendThread.enqueueSlice(new AudioSlice(sliceBuffer, pendingLength,
					totalOffset, totalOffset + pendingLength - 1,
					SliceStatus.END));
			sendThread.stopSending();
		}

	}

	/**
	 * Writes one chunk from AmrInputStream to the file and, when uploading, to the slice buffer; a
	 * read of 0 or -1 writes nothing.
	 */
	private void writeAmrChunk() {
		try {
			int length = amrStream.read(readBuffer, 0, bufferSize);
			if (length >= 1) {
				if (sendThread != null) {
					// Slicing copies from readBuffer before the next read overwrites it.
					appendBuffer(length);
				}
				outputStream.write(readBuffer, 0, length);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads exactly 160 samples per call, one AMR-NB frame (20 ms at 8000 Hz). A failed read is
	 * printed and leaves that sample 0.
	 */
	private void encodePipedPcm() {
		short[] buffer = new short[160];
		for (int i = 0; i < 160; i++) {
			try {
				buffer[i] = dataInput.readShort();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Amrnb.encode(buffer, 160);
	}

	public PipedInputStream getPipedInput() {
		return pipedInput;
	}

	/**
	 * Blocks the caller until run has left its encoding loop and entered finish.
	 */
	public void stopEncoding() {
		this.stopRequested = true;
		while (!finished)
			;
	}

	@Override
	public void run() {
		super.run();

		if (encodeMode == 0) {
			// 1.增加amr头 "#!AMR\n"
			try {
				byte[] header = "#!AMR\n".getBytes();
				if (sendThread != null) {
					sendThread.enqueueSlice(new AudioSlice(header,
							header.length, totalOffset, totalOffset
									+ header.length - 1, SliceStatus.START));
					logger.debug("add head");
				}
				// The header is counted even without a sendThread, so audio offsets start at 6 and
				// match file positions.
				totalOffset += header.length;
				outputStream.write(header);

			} catch (IOException e) {
				logger.debug("add head exception:" + e.getMessage());
				e.printStackTrace();
			}
			// 2.编码数据
			while (!stopRequested) {
				writeAmrChunk();
			}
		} else if (encodeMode == 1) {
			// Mode 1 hands filePath to the native encoder; encodePipedPcm writes through Amrnb,
			// not outputStream.
			Amrnb.initEncode(this.filePath);
			while (!stopRequested) {
				encodePipedPcm();
			}
			Amrnb.exitEncode();
		}
		// Runs in both modes, so the END slice and stopSending always follow the last data.
		finish();
	}

}
