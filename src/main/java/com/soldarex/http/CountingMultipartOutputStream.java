/*
 * Counts bytes passed through write(byte[], int, int) and reports them to the owner's listener,
 * holding the figure one below totalLength once the count reaches it; single-byte writes pass
 * through uncounted.
 */
package com.soldarex.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class CountingMultipartOutputStream extends FilterOutputStream {

	final CountingMultipartEntity owner;
	private long written;
	private OutputStream delegate;

	public CountingMultipartOutputStream(CountingMultipartEntity owner, final OutputStream out) {
		super(out);
		this.owner = owner;
		this.delegate = out;
		this.written = 0;
	}

	@Override
	public void write(int oneByte) throws IOException {
		super.write(oneByte);
	}

	@Override
	public void write(byte[] buffer, int offset, int len) throws IOException {

		delegate.write(buffer, offset, len);
		written += len;
		if (owner.listener != null) {
			// With totalLength 5000, writing the last bytes reports 4999 of 5000; with totalLength
			// 0 every write reports 0 of 0.
			if (written >= owner.totalLength) {
				long l = owner.totalLength > 0 ? owner.totalLength - 1 : 0;
				owner.listener.onProgress(l, owner.totalLength);
			} else {
				owner.listener.onProgress(written, owner.totalLength);
			}

		}
	}

}
