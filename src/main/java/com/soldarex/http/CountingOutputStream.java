/*
 * Passes upload bytes to the wrapped stream, adds each block to the owning CountingFileEntity's
 * offset and reports progress, capped at totalLength minus one.
 */
package com.soldarex.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class CountingOutputStream extends FilterOutputStream {

	final CountingFileEntity owner;
	private OutputStream delegate;

	public CountingOutputStream(CountingFileEntity owner, final OutputStream out) {
		super(out);
		this.owner = owner;
		this.delegate = out;
	}

	@Override
	public void write(int value) throws IOException {
		super.write(value);
	}

	@Override
	public void write(byte[] buffer, int offset, int length) throws IOException {
		// The first write after cutTest is set drops the delegate, so the write below throws a
		// NullPointerException and the upload breaks once; cutTest is cleared first, so later
		// counting streams write normally.
		if(owner.cutTest){
			owner.cutTest = false;
			owner.log.debug("[Upload CountFileEntity] Upload cut test");
			this.delegate =  null;
		}

		delegate.write(buffer, offset, length);
		owner.offset += length;
		if (owner.listener != null) {
			if (owner.offset >= owner.totalLength) {
				long l = owner.totalLength > 0 ? owner.totalLength - 1 : 0;
				owner.listener.onProgress(l, owner.totalLength);
			} else {
				owner.listener.onProgress(owner.offset, owner.totalLength);
			}

		}
	}
}
