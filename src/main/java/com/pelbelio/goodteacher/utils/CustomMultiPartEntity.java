/*
 * Wraps the stream given to writeTo so that every byte the multipart body writes is counted, and
 * reports the running total to the listener after each write.
 */
package com.pelbelio.goodteacher.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * 可报告上传进度的 multipart 实体：每写出一段就把已写的字节数告诉监听
 */
public class CustomMultiPartEntity extends MultipartEntity {
	private final ProgressListener listener;

	public interface ProgressListener {
		void transferred(long num);
	}

	public CustomMultiPartEntity(ProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		super.writeTo(new FilterOutputStream(out) {
			// The total covers one writeTo call only; each call makes a new wrapper, so a second
			// call starts again from zero.
			private long transferred;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// Forwarding the whole slice at once avoids FilterOutputStream's default of
				// writing arrays one byte at a time.
				out.write(b, off, len);
				transferred += len;
				listener.transferred(transferred);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				transferred++;
				listener.transferred(transferred);
			}
		});
	}
}
