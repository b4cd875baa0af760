/*
 * A file request body that can start partway into the file and reports upload progress: setRange
 * sets the total size and byte offset, getContentLength sends only what remains, and writeTo
 * copies from offset through a CountingOutputStream that advances offset as bytes go out, so a
 * rerun after a break continues where the last one stopped.
 */
package com.soldarex.http;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import org.apache.http.entity.FileEntity;

import com.renbevik.ssms.utils.Logger;

public class CountingFileEntity extends FileEntity {

	private CountingOutputStream countingStream;
	private OutputStream lastOutput;

	Logger log = new Logger("CountingFileEntity", true);
	long totalLength = 0;// 记录上传的总长度
	long offset = 0;// 当前上传的长度
	ProgressCallback listener;
	boolean cutTest;

	public CountingFileEntity(File file, String contentType, ProgressCallback listener, boolean cutTest) {
		super(file, contentType);
		this.listener = listener;
		this.cutTest = cutTest;
	}

	public void setRange(long totalLength, long offset) {
		this.totalLength = totalLength;
		this.offset = offset;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.apache.http.entity.FileEntity#getContentLength()
	 */
	@Override
	public long getContentLength() {
		// With totalLength 0 the full file size is used; otherwise, say total 10000 and offset
		// 4000, the length is 6000.
		return totalLength == 0 ? super.getContentLength() : (totalLength - offset);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.apache.http.entity.FileEntity#writeTo(java.io.OutputStream)
	 */
	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		// The counting wrapper is kept while the same output stream comes back and rebuilt when a
		// new one is passed.
		if (lastOutput == null || lastOutput != outstream) {
			lastOutput = outstream;
			this.countingStream = new CountingOutputStream(this, outstream);
		}
		if (countingStream == null) {
			throw new IllegalArgumentException("Output stream may not be null");
		}

		// 改此处作断点续传
		RandomAccessFile inf = new RandomAccessFile(this.file, "r");
		// 即:如果中断，这里每次读文件时，都需要从记录的上次已上传位置重新定位上传偏移量，确保每次都从上次上传的文件位置开始上传。
		// 如果不是中断重连，那么上次中断没有更新过文件位置，这里也就传入0，从头开始上传。
		inf.seek(offset);
		try {
			byte[] tmp = new byte[4096];
			int l;
			// 每次重连都会从inf中的偏移量开始读取文件，之后在复制到outstream中
			while ((l = inf.read(tmp)) != -1) {
				countingStream.write(tmp, 0, l);
			}
			countingStream.flush();
		} finally {
			inf.close();
		}

	}

}
