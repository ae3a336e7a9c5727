/*
 * Reports upload progress. During writeTo the request stream is wrapped in a CountingOutputStream,
 * so every write of the multipart body is counted and handed to the listener as a new
 * ProgressInfo.
 */
package com.core.net;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * 可以监听上传进度的MultipartEntity
 */
@SuppressWarnings("deprecation")
public class CustomMultipartEntity extends MultipartEntity {

	private final ProgressListener listener;

	public CustomMultipartEntity(ProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// The total comes from getContentLength before writing. Each call starts a new count at
		// zero, so a retried send reports from the beginning.
		super.writeTo(new CountingOutputStream(outstream, getContentLength(), listener));
	}

	public interface ProgressListener {
		void transferred(ProgressInfo progressInfo);
	}

	/**
	 * 上传进度: 已写出的字节数与总字节数(总数未知时为-1)
	 */
	public static class ProgressInfo {
		private final long transferred;
		private final long total;

		public ProgressInfo(long transferred, long total) {
			this.transferred = transferred;
			this.total = total;
		}

		public long getTransferred() {
			return transferred;
		}

		public long getTotal() {
			return total;
		}

		@Override
		public String toString() {
			return "ProgressInfo [transferred=" + transferred + ", total=" + total + "]";
		}
	}

	private static class CountingOutputStream extends FilterOutputStream {
		private final ProgressListener listener;
		private final long total;
		private long transferred;

		CountingOutputStream(OutputStream out, long total, ProgressListener listener) {
			super(out);
			this.total = total;
			this.listener = listener;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// Passes the whole chunk straight to the wrapped stream and notifies once per chunk;
			// FilterOutputStream's default would route it byte by byte through write(int).
			out.write(b, off, len);
			transferred += len;
			notifyListener();
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			transferred++;
			notifyListener();
		}

		/**
		 * Called after every write on the writing thread, so the listener runs on that thread; a
		 * null listener turns counting into a no-op.
		 */
		private void notifyListener() {
			if (listener != null) {
				listener.transferred(new ProgressInfo(transferred, total));
			}
		}
	}
}
