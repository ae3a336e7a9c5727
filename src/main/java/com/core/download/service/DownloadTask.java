/*
 * Runs one download on a runner thread. The runner starts one worker per part and polls them every
 * half second to report speed and progress. It then joins the finished parts into the target file.
 * start, pause, restart and destory change the volatile running flag and the state kept in
 * taskInfo, and every state change is saved through DownloadTaskManager and sent to
 * DownloadService. Each runner copies a generation number into an inheritable thread-local, so
 * threads left from an earlier start can see they are stale and stop without touching state.
 */
package com.core.download.service;

import android.content.Context;
import android.os.RemoteException;

import com.core.download.DownloadTaskManager;
import com.core.download.Downloader;
import com.core.manager.StorageManager;
import com.core.model.DownloadTaskInfo;
import com.core.utils.Md5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * One download, split over up to THREAD_COUNT ranged requests that each append to their own part
 * file; the parts are joined into the final file when all are complete. States, as DownloadService
 * reads them: 3 waiting, 4 downloading, 5 paused, 6 interrupted by an error, 7 finished, 8 removed.
 */
public class DownloadTask {

	public static final int STATE_WAITING = 3;
	public static final int STATE_DOWNLOADING = 4;
	public static final int STATE_PAUSED = 5;
	public static final int STATE_INTERRUPTED = 6;
	public static final int STATE_FINISHED = 7;
	public static final int STATE_REMOVED = 8;

	private static final int THREAD_COUNT = 3;
	/**
	 * Connect timeout and read timeout, in milliseconds, for every request.
	 */
	private static final int TIMEOUT = 10 * 1000;
	/**
	 * Milliseconds between progress reports; every fourth report also saves the task.
	 */
	private static final long REPORT_INTERVAL = 500;

	private Context context;
	private DownloadTaskInfo taskInfo;
	private DownloadService mDownloadService;
	private Downloader.UpdateService.UpdateServiceProxy mUpdateService;
	/**
	 * Cleared by pause, destory or a failing worker. Workers check it only between reads, so a
	 * stop takes effect once the current read returns.
	 */
	private volatile boolean running;
	/**
	 * Raised by every real start; a thread whose runGeneration differs from it belongs to an older
	 * run.
	 */
	private volatile int generation;
	/**
	 * Inheritable, so workers created inside a runner carry that runner's generation without being
	 * passed it.
	 */
	private final InheritableThreadLocal<Integer> runGeneration = new InheritableThreadLocal<Integer>();
	/**
	 * The latest runner. The next runner joins it first, so two runs never write the same part
	 * files at once.
	 */
	private Thread runner;

	public DownloadTask(Context context) {
		this.context = context;
	}

	public DownloadTaskInfo getTaskInfo() {
		return taskInfo;
	}

	public void setTaskInfo(DownloadTaskInfo taskInfo) {
		this.taskInfo = taskInfo;
	}

	public void setmDownloadService(DownloadService mDownloadService) {
		this.mDownloadService = mDownloadService;
	}

	public void setmUpdateService(Downloader.UpdateService.UpdateServiceProxy mUpdateService) {
		this.mUpdateService = mUpdateService;
	}

	public void start() {
		start(true);
	}

	/**
	 * With now false the task only joins the waiting queue (state 3); DownloadService starts it
	 * when a running task stops.
	 */
	public synchronized void start(boolean now) {
		// Repeated starts are ignored while a run is active.
		if (running) {
			return;
		}
		if (!now) {
			changeState(STATE_WAITING);
			return;
		}
		running = true;
		// Example: the first start makes generation 1; after a pause, the next start makes 2, so
		// workers of the old run, still holding 1, fail isCurrent and stop writing.
		final int gen = ++generation;
		final Thread previous = runner;
		changeState(STATE_DOWNLOADING);
		runner = new Thread() {
			@Override
			public void run() {
				// Set inside the new thread because a thread-local value belongs to the thread
				// that sets it and to the threads it creates afterwards.
				runGeneration.set(gen);
				if (previous != null) {
					try {
						// The old runner returns only after its workers exit, so this waits for
						// the whole earlier run to finish.
						previous.join();
					} catch (InterruptedException e) {
						return;
					}
				}
				download();
			}
		};
		runner.start();
	}

	/**
	 * False for a thread that was never given a generation, such as a caller's thread, and for the
	 * threads of an older run.
	 */
	private boolean isCurrent() {
		Integer gen = runGeneration.get();
		return gen != null && gen == generation;
	}

	public synchronized void pause() {
		// A waiting task has running false but still counts as active, so pausing it also records
		// state 5; a task that is already paused or finished keeps its state.
		boolean wasActive = running || taskInfo.getState() == STATE_WAITING;
		running = false;
		if (wasActive) {
			changeState(STATE_PAUSED);
		}
	}

	public synchronized void restart() {
		if (running) {
			return;
		}
		// When DownloadService already runs its limit of tasks, the task is queued as waiting
		// instead of started.
		if (mDownloadService != null
				&& mDownloadService.getConcurrentDowningTaskCount() >= DownloadService.mConcurrentTaskCount) {
			start(false);
		} else {
			start();
		}
	}

	public synchronized void destory() {
		running = false;
		if (taskInfo.getThreads() != null) {
			for (DownloadTaskInfo.Thread part : taskInfo.getThreads()) {
				if (part.getLocalFilePath() != null) {
					new File(part.getLocalFilePath()).delete();
				}
			}
		}
		// The target file is kept once the download has finished, so removing a completed task
		// leaves the downloaded file on disk.
		if (taskInfo.getFilePath() != null && taskInfo.getState() != STATE_FINISHED) {
			new File(taskInfo.getFilePath()).delete();
		}
		changeState(STATE_REMOVED);
	}

	private void changeState(final int state) {
		taskInfo.setState(state);
		// A removed task is not written back through DownloadTaskManager.
		if (state != STATE_REMOVED) {
			DownloadTaskManager.getInstance(context).updateTask(taskInfo);
		}
		final DownloadService service = mDownloadService;
		if (service == null) {
			return;
		}
		final String url = taskInfo.getUrl();
		Runnable notify = new Runnable() {
			@Override
			public void run() {
				service.statusChanged(url, state);
			}
		};
		// When the service has a handler, statusChanged runs on that handler's thread; otherwise
		// it runs on the thread that changed the state.
		if (service.mHandler != null) {
			service.mHandler.post(notify);
		} else {
			notify.run();
		}
	}

	private void download() {
		try {
			// Parts are planned only once; a resumed task reuses the offsets saved earlier.
			if (taskInfo.getThreads() == null || taskInfo.getThreads().isEmpty()) {
				prepare();
			}
			final ArrayList<DownloadTaskInfo.Thread> parts = taskInfo.getThreads();
			// One shared slot for a worker's IOException; when several workers fail, the last one
			// to write wins and is the one rethrown.
			final IOException[] failure = new IOException[1];
			ArrayList<Thread> workers = new ArrayList<Thread>();
			for (final DownloadTaskInfo.Thread part : parts) {
				Thread worker = new Thread() {
					@Override
					public void run() {
						try {
							downloadPart(part);
						} catch (IOException e) {
							synchronized (failure) {
								failure[0] = e;
							}
							synchronized (DownloadTask.this) {
								if (isCurrent()) {
									// A failure stops the sibling workers of this run through the
									// running flag; the generation check keeps it from stopping a
									// newer run.
									running = false;
								}
							}
						}
					}
				};
				workers.add(worker);
				worker.start();
			}
			long lastBytes = downloadedBytes();
			long lastTime = System.currentTimeMillis();
			int ticks = 0;
			while (isAlive(workers)) {
				Thread.sleep(REPORT_INTERVAL);
				long now = System.currentTimeMillis();
				long bytes = downloadedBytes();
				// Example: 262144 more bytes after 500 ms gives 524288 bytes per second. An
				// interval of zero reports 0 rather than dividing by zero.
				double speed = now > lastTime ? (bytes - lastBytes) * 1000.0 / (now - lastTime) : 0;
				lastBytes = bytes;
				lastTime = now;
				report(speed);
				// Every fourth tick, about two seconds, the part offsets are saved, so a crash
				// loses little progress.
				if (++ticks % 4 == 0) {
					DownloadTaskManager.getInstance(context).updateTask(taskInfo);
				}
			}
			synchronized (failure) {
				if (failure[0] != null) {
					// Rethrown so that the catch below records state 6.
					throw failure[0];
				}
			}
			// Paused, removed or superseded: progress is reported and saved, but the incomplete
			// parts are not joined.
			if (!running || !isCurrent()) {
				report(0);
				if (taskInfo.getState() != STATE_REMOVED) {
					DownloadTaskManager.getInstance(context).updateTask(taskInfo);
				}
				return;
			}
			join(parts);
			running = false;
			// The final size comes from the joined file; it also fills size when the server sent
			// no Content-Length.
			taskInfo.setDownloadSize(new File(taskInfo.getFilePath()).length());
			if (taskInfo.getSize() <= 0) {
				taskInfo.setSize(taskInfo.getDownloadSize());
			}
			taskInfo.setProgress(1f);
			report(0);
			changeState(STATE_FINISHED);
		} catch (Exception e) {
			e.printStackTrace();
			boolean stopped;
			synchronized (this) {
				// A stale run must not change the state of a task that a newer run now owns.
				if (!isCurrent()) {
					return;
				}
				// Only a run that was still active records state 6; a pause that raced with the
				// error keeps state 5.
				stopped = running || taskInfo.getState() == STATE_DOWNLOADING;
				running = false;
			}
			if (stopped) {
				changeState(STATE_INTERRUPTED);
			}
		}
	}

	/**
	 * Learns the size with a HEAD request. A known size on a server that accepts byte ranges is
	 * split into THREAD_COUNT parts; otherwise one part downloads the whole body (end position -1,
	 * restarted from the beginning after an interruption).
	 */
	private void prepare() throws IOException {
		long size = -1;
		boolean ranges = false;
		HttpURLConnection conn = open();
		try {
			conn.setRequestMethod("HEAD");
			String length = conn.getHeaderField("Content-Length");
			if (length != null) {
				try {
					size = Long.parseLong(length.trim());
				} catch (NumberFormatException e) {
					size = -1;
				}
			}
			ranges = "bytes".equalsIgnoreCase(conn.getHeaderField("Accept-Ranges"));
		} finally {
			conn.disconnect();
		}
		File dir = StorageManager.getCacheDir(context, StorageManager.DIR_DOWNLOADED_FILE);
		dir.mkdirs();
		File target = new File(dir, fileName());
		taskInfo.setFilePath(target.getAbsolutePath());
		taskInfo.setSize(size > 0 ? size : 0);
		ArrayList<DownloadTaskInfo.Thread> parts = new ArrayList<DownloadTaskInfo.Thread>();
		// Example: size 10 with ranges gives count 3 and block 3, so the parts are 0-2, 3-5 and
		// 6-9, and the last part takes the remainder. Math.min keeps a file of one or two bytes
		// from getting empty parts.
		int count = size > 0 && ranges ? (int) Math.min(THREAD_COUNT, size) : 1;
		long block = size > 0 ? size / count : 0;
		for (int i = 0; i < count; i++) {
			DownloadTaskInfo.Thread part = new DownloadTaskInfo.Thread();
			File partFile = new File(dir, target.getName() + ".part" + i);
			// Leftover part files are deleted, because downloadPart resumes from a part file's
			// length.
			partFile.delete();
			part.setLocalFilePath(partFile.getAbsolutePath());
			part.setStartPos(i * block);
			part.setCurrPos(i * block);
			part.setEndPos(count == 1 && !(size > 0 && ranges) ? -1 : (i == count - 1 ? size - 1 : (i + 1) * block - 1));
			parts.add(part);
		}
		taskInfo.setThreads(parts);
		// The plan is saved at once so that a later start reuses it.
		DownloadTaskManager.getInstance(context).updateTask(taskInfo);
	}

	/**
	 * Example: a URL ending in /files/app.apk?x=1 gives the Md5Utils.getMd5 value of the whole
	 * URL, query included, plus "_app.apk". An empty last segment becomes "download".
	 */
	private String fileName() {
		String path = taskInfo.getUrl();
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		String last = path.substring(path.lastIndexOf('/') + 1);
		if (last.length() == 0) {
			last = "download";
		}
		return Md5Utils.getMd5(taskInfo.getUrl()) + "_" + last;
	}

	private void downloadPart(DownloadTaskInfo.Thread part) throws IOException {
		File file = new File(part.getLocalFilePath());
		// A ranged part resumes from what is already on disk: currPos becomes startPos plus the
		// length of the part file.
		boolean ranged = part.getEndPos() >= 0;
		if (ranged) {
			part.setCurrPos(part.getStartPos() + file.length());
			// A part whose file already covers its whole range is complete and skips the request.
			if (part.getCurrPos() > part.getEndPos()) {
				return;
			}
		} else {
			// A single part without a range cannot resume, so it starts over from byte 0.
			file.delete();
			part.setCurrPos(part.getStartPos());
		}
		HttpURLConnection conn = open();
		InputStream in = null;
		OutputStream out = null;
		try {
			if (ranged) {
				conn.setRequestProperty("Range", "bytes=" + part.getCurrPos() + "-" + part.getEndPos());
			}
			int code = conn.getResponseCode();
			// A ranged request must get 206 and a plain one 200. A 200 answer to a Range request
			// carries the whole body, so it is rejected rather than appended.
			if (ranged ? code != HttpURLConnection.HTTP_PARTIAL : code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " for " + taskInfo.getUrl());
			}
			in = conn.getInputStream();
			// Append mode adds the new bytes after those already in the part file.
			out = new FileOutputStream(file, true);
			byte[] buffer = new byte[8192];
			int len;
			// Checked before every read, so a pause, a removal or a newer run stops the loop
			// within one buffer.
			while (running && isCurrent() && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				part.setCurrPos(part.getCurrPos() + len);
			}
			// The stream ended before endPos while the bytes were still wanted. This counts as a
			// failure, so the task goes to state 6 and a later start resumes from the file length.
			if (running && isCurrent() && ranged && part.getCurrPos() <= part.getEndPos()) {
				throw new IOException("connection closed early for " + taskInfo.getUrl());
			}
		} finally {
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
			conn.disconnect();
		}
	}

	/**
	 * A single part is moved with renameTo when that works. Otherwise the part files are copied in
	 * list order, which is offset order, and then deleted.
	 */
	private void join(ArrayList<DownloadTaskInfo.Thread> parts) throws IOException {
		File target = new File(taskInfo.getFilePath());
		target.delete();
		if (parts.size() == 1 && new File(parts.get(0).getLocalFilePath()).renameTo(target)) {
			return;
		}
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[8192];
			for (DownloadTaskInfo.Thread part : parts) {
				InputStream in = new FileInputStream(part.getLocalFilePath());
				try {
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
			}
		} finally {
			out.close();
		}
		for (DownloadTaskInfo.Thread part : parts) {
			new File(part.getLocalFilePath()).delete();
		}
	}

	private HttpURLConnection open() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(taskInfo.getUrl()).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/**
	 * Sum of currPos minus startPos over all parts; a part without a range starts at 0, so it
	 * counts its bytes the same way.
	 */
	private long downloadedBytes() {
		long bytes = 0;
		for (DownloadTaskInfo.Thread part : taskInfo.getThreads()) {
			bytes += part.getCurrPos() - part.getStartPos();
		}
		return bytes;
	}

	private void report(double speed) {
		long bytes = downloadedBytes();
		taskInfo.setDownloadSize(bytes);
		for (DownloadTaskInfo.Thread part : taskInfo.getThreads()) {
			// For a part without a range endPos is -1, so its progress stays 0. Overall progress
			// is set only when size is known.
			long length = part.getEndPos() - part.getStartPos() + 1;
			part.setProgress(part.getEndPos() >= 0 && length > 0 ? (float) (part.getCurrPos() - part.getStartPos()) / length : 0f);
		}
		if (taskInfo.getSize() > 0) {
			taskInfo.setProgress((float) (bytes * 1.0 / taskInfo.getSize()));
		}
		Downloader.UpdateService.UpdateServiceProxy updateService = mUpdateService;
		if (updateService != null) {
			try {
				updateService.updateTaskProgress(taskInfo.getUrl(), taskInfo.getProgress(), speed);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * True while any worker is alive; the runner's polling loop ends only after all workers have
	 * exited.
	 */
	private static boolean isAlive(ArrayList<Thread> workers) {
		for (Thread worker : workers) {
			if (worker.isAlive()) {
				return true;
			}
		}
		return false;
	}
}
