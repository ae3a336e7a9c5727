/*
 * Serializable record of one download. DownloadTaskManager saves it and DownloadTask updates it
 * from several threads: state, sizes, progress, target path and the list of parts. Each nested
 * Thread describes one byte range and its part file, and its currPos moves forward as bytes are
 * written.
 */
package com.core.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DownloadTaskInfo implements Serializable {

	private static final long serialVersionUID = -3071428329214542390L;

	private String url;
	private String pic;
	private String name;
	private int state;
	/**
	 * Set when the object is built and has no setter, so it keeps the moment of creation.
	 */
	private long createTime = System.currentTimeMillis();
	/**
	 * Total bytes; 0 when the server gave no usable length.
	 */
	private long size;
	/**
	 * Bytes received so far across all parts; once finished, the length of the joined file.
	 */
	private long downloadSize;
	/**
	 * Fraction from 0 to 1.
	 */
	private float progress;
	private String filePath;
	/**
	 * Null until the parts are planned; DownloadTask treats an empty list the same way.
	 */
	private ArrayList<Thread> threads;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public ArrayList<Thread> getThreads() {
		return threads;
	}

	public void setThreads(ArrayList<Thread> threads) {
		this.threads = threads;
	}

	/**
	 * Holds no running code: only one part's byte range, file and progress, saved with the task.
	 */
	public static class Thread implements Serializable {

		private static final long serialVersionUID = 6612853032297126573L;

		private String localFilePath;
		private long startPos;
		/**
		 * Inclusive last byte, or -1 for a single whole-body part of unknown length.
		 */
		private long endPos;
		/**
		 * Next offset to fetch; for a ranged part it equals startPos plus the bytes in the part
		 * file.
		 */
		private long currPos;
		private float progress;

		public String getLocalFilePath() {
			return localFilePath;
		}

		public void setLocalFilePath(String localFilePath) {
			this.localFilePath = localFilePath;
		}

		public long getStartPos() {
			return startPos;
		}

		public void setStartPos(long startPos) {
			this.startPos = startPos;
		}

		public long getEndPos() {
			return endPos;
		}

		public void setEndPos(long endPos) {
			this.endPos = endPos;
		}

		public long getCurrPos() {
			return currPos;
		}

		public void setCurrPos(long currPos) {
			this.currPos = currPos;
		}

		public float getProgress() {
			return progress;
		}

		public void setProgress(float progress) {
			this.progress = progress;
		}
	}
}
