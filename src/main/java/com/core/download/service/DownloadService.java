/*
 * Runs as an Android service that keeps one download task per URL in an insertion-ordered map and
 * exposes its operations to clients through a binder stub. addTask builds each task's info, either
 * loaded from DownloadTaskManager or new, and startTask decides how to start it by counting tasks
 * in state 4 against mConcurrentTaskCount. Tasks report back through statusChanged, which
 * broadcasts, updates the map, starts the next waiting task and forwards the status to the bound
 * update callback. Info messages published while no callback is bound are queued and replayed in
 * bindUpdateService. onCreate reloads stored tasks and then recalibrates their progress from the
 * files on disk.
 */
package com.core.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.core.download.DownloadTaskManager;
import com.core.download.Downloader;
import com.core.model.DownloadTaskInfo;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;

public class DownloadService extends Service{
	
	/**
	 * Created in onCreate, so it is null until the service has been created.
	 */
	public Handler mHandler;
	
	/**
	 * Insertion order matters, because startWaitingTask starts the earliest-added waiting task
	 * first.
	 */
	private LinkedHashMap<String, DownloadTask> taskMap = new LinkedHashMap<String, DownloadTask>();
	
	//updateService未绑定时暂存的消息, 绑定后再发送
	private LinkedBlockingDeque<String> pendingInfos = new LinkedBlockingDeque<String>();
	
	/**
	 * Used as the type argument of publishInfo: addTask sends 0 for a URL already in the map and 1
	 * for a stored task already in state 7.
	 */
	public static  final int INFO_TASK_DOWNING = 0;
	public static  final int INFO_TASK_DOWNLOADED = 1;
	public static  final int INFO_WAITING_TAST_START = 2;
	public static  final int INFO_TASK_RESUME = 3;
	
	/**
	 * 可以同一时间下载多少个任务
	 */
	public static int mConcurrentTaskCount = 3;
	
	/**
	 * Joins url, type and msg into one pendingInfos entry; bindUpdateService splits on it to
	 * recover the three parts.
	 */
	private static String separator = "d\u263ab";
	
	//update aidl
	private Downloader.UpdateService.UpdateServiceProxy updateService;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new stub, and every stub call delegates to the same-named method of
		// this service.
		return new DownloadServiceProxy().asBinder();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		exit();
		
	}
	
	public class DownloadServiceProxy extends IDownloadService.Stub{

		@Override
		public void addTask(String url, String pic, String name) throws RemoteException {
			DownloadService.this.addTask(url,pic,name);
			
		}

		@Override
		public void removeTask(String url) throws RemoteException {
			DownloadService.this.removeTask(url);
			
		}

		@Override
		public void pauseTask(String url) throws RemoteException {
			DownloadService.this.pauseTask(url);
			
		}

		@Override
		public void bindUpdateService(IBinder service) throws RemoteException {
			DownloadService.this.bindUpdateService(service);
			
		}

		@Override
		public void unBindUpdateService() throws RemoteException {
			DownloadService.this.unBindUpdateService();
			
		}
		
		@Override
		public void restartTask(String url) throws RemoteException {
			DownloadService.this.restartTask(url);
			
		}
		
		@Override
		public void exit() throws RemoteException {
			DownloadService.this.exit();
			
		}

		@Override
		public void checkUpdateService() throws RemoteException {
			DownloadService.this.checkUpdateService();
			
		}
		
		@Override
		public void calibrationTaskInfo() throws RemoteException{
			DownloadService.this.calibrationTaskInfo();
		}

		@Override
		public void restartInterruptTasks() throws RemoteException {
			DownloadService.this.restartInterruptTasks();
		}

	}
	
	public void exit(){
		for(Map.Entry<String,DownloadTask> entry: taskMap.entrySet()){
			DownloadTask downloadTask = entry.getValue();
			downloadTask.pause();
		}
		// Tasks are paused before the process is ended, because nothing after System.exit runs.
		System.exit(0);
	}
	
	
	public void addTask(final String url, final String pic, final String name){
		// 判断是否有该任务
		if(taskMap.containsKey(url)){
			// An existing task in state 2 is destroyed rather than restarted; in any other state
			// the caller only gets an INFO_TASK_DOWNING message.
			if(taskMap.get(url).getTaskInfo().getState() == 2){
				try {
					removeTask(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				publishInfo(url, INFO_TASK_DOWNING,"该任务正在下载");
			}
		}else{
			DownloadTask task = new DownloadTask(this);
			// Reusing the stored info keeps earlier progress and threads; a stored task in state 7
			// is reported and never added to the map.
			if (DownloadTaskManager.getInstance(this).hasSameTask(url)) {
				DownloadTaskInfo info = DownloadTaskManager.getInstance(this).getLocalTaskInfo(url);
				if (info.getState() == 7) {
					publishInfo(url, INFO_TASK_DOWNLOADED,"该任务已经下载");
					return;
				}
				task.setTaskInfo(info);
			}else {
				DownloadTaskInfo info = new DownloadTaskInfo();
				task.setTaskInfo(info);
			}
			
			// A null pic or name keeps the stored value instead of overwriting it.
			task.getTaskInfo().setPic(pic == null ? task.getTaskInfo().getPic() : pic  );
			task.getTaskInfo().setUrl(url);
			task.getTaskInfo().setName(name == null ? task.getTaskInfo().getName() : name );
			task.setmDownloadService(this);
			// This may be null while no callback is bound; bindUpdateService later pushes the
			// callback to every task.
			task.setmUpdateService(updateService);
			taskMap.put(url, task);
			// The URL is now in the map, so startTask takes its start branch rather than calling
			// addTask again.
			startTask(url);
		}
	}

	//正在下载的任务数
	public int getConcurrentDowningTaskCount(){
		int i = 0;
		for(Map.Entry<String, DownloadTask> entry : taskMap.entrySet()){
			if(entry.getValue().getTaskInfo().getState() == 4){
				i++;
			}
		}
		return i;
	}
	
	public void statusChanged(String url,int status){
		// Sent with no extras for every status, before the map is changed.
		Intent intent = new Intent("com.framework.broadcast.download.status");
		this.sendBroadcast(intent);
		switch (status) {
		// Removing the entry first makes addTask take its new-task branch, so the task is rebuilt
		// from stored info with the same pic and name.
		case 2:
			try {
				String pic = taskMap.get(url).getTaskInfo().getPic();
				String name = taskMap.get(url).getTaskInfo().getName();
				taskMap.remove(url);
				addTask(url, pic, name);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case 5:
			startWaitingTask();
			break;
		case 7:
			taskMap.remove(url);
			startWaitingTask();
			break;
		// Besides dropping the task from the map, this also deletes its stored record.
		case 8:
			DownloadTaskManager.getInstance(this).removeTask(url);
			taskMap.remove(url);
			startWaitingTask();
			break;
		default:
			break;
		}
		// Forwarded after the map has been updated; with no callback bound, the status is not
		// queued.
		if(updateService != null){
			try {
				updateService.statusChanged(url, status);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void publishInfo(final String url, final int type,final String msg) {
		if (updateService != null) {
			try {
				updateService.onInfo(url, type, msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			// Queued for bindUpdateService to replay once a callback is bound.
			pendingInfos.add(url + separator + type + separator + msg);
		}
	}
	
	/**
	 * Starts at most one task: the first in insertion order whose state is 3 or 6.
	 */
	private void startWaitingTask(){
		for(Map.Entry<String,DownloadTask> entry: taskMap.entrySet()){
			if(entry.getValue().getTaskInfo().getState()== 3
					|| entry.getValue().getTaskInfo().getState() == 6){
				startTask(entry.getValue().getTaskInfo().getUrl());
				return;
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mHandler = new Handler();
		// Stored tasks in state 7 are skipped; the tasks loaded here get no update callback until
		// bindUpdateService or checkUpdateService runs.
		for(DownloadTaskInfo info : DownloadTaskManager.getInstance(this).getLocalDownloadTask()){
			if(!taskMap.containsKey(info.getUrl()) && info.getState() != 7 ){
				DownloadTask task = new DownloadTask(this);
				task.setTaskInfo(info);
				task.setmDownloadService(this);
				taskMap.put(info.getUrl(), task);
			}
		}
		// 校准以前下载的任务
		calibrationTaskInfo();
	}

	public void startTask(String url){
		if (!taskMap.containsKey(url)) {
			addTask(url, null, null);
		} else {
			
			// For example, with the limit of 3 and three tasks in state 4, a fourth task is
			// started with start(false).
			if(getConcurrentDowningTaskCount() >= mConcurrentTaskCount){
				taskMap.get(url).start(false);
			}else{
				taskMap.get(url).start();
			}
		}
	}

	
	public void  pauseTask(String url){
		// Does nothing when url is not in taskMap.
		if(taskMap.get(url) != null){
			taskMap.get(url).pause();
		}
	}
	
	public void restartTask(String url){
		if(taskMap.containsKey(url)){
			taskMap.get(url).restart();
		}else{
			// An unknown URL is added as a new task with no pic or name.
			addTask(url, null, null);
		}
	}
	
	public void removeTask(String url) {
		if(taskMap.get(url) != null){
			taskMap.get(url).destory();
		}
	}
	
	public void bindUpdateService(IBinder service){
		// The cast works only if the binder passed in is an instance of that proxy class.
		updateService =  (Downloader.UpdateService.UpdateServiceProxy) service;
		String temp = "";
		// updateService is already set, so each replayed message is sent at once rather than
		// queued again.
		while ((temp = pendingInfos.poll()) != null) {
			publishInfo(temp.split(separator)[0], Integer.parseInt(temp.split(separator)[1]), temp.split(separator)[2]);
		}
		for(DownloadTask task : taskMap.values()){
			task.setmUpdateService(updateService);
		}
	}
	
	public void checkUpdateService(){
		for(DownloadTask task : taskMap.values()){
			task.setmUpdateService(updateService);
		}
	}
	
	public void unBindUpdateService(){
		// Tasks lose the callback too, and later publishInfo calls are queued.
		updateService = null;
		for(DownloadTask task : taskMap.values()){
			task.setmUpdateService(updateService);
		}
	}
	
	
	public void calibrationTaskInfo() {
		for (Map.Entry<String, DownloadTask> entry : taskMap.entrySet()) {
			DownloadTask downloadTask = entry.getValue();
			DownloadTaskInfo info = downloadTask.getTaskInfo();
			// A task left in state 4 is moved to state 5 and restarted through restartTask.
			if (info.getState() == 4) {
				info.setState(5);
				restartTask(info.getUrl());
			}
			if (info.getThreads() == null || info.getThreads().size() == 0) {
				// continue skips only this task, so tasks after one with no threads are still
				// recalibrated.
				continue;
			}
			int size = 0;
			// Progress comes from the size of each thread's local file; for example, with startPos
			// 1000, endPos 2000 and a 250-byte file, currPos is 1250 and progress is 0.25.
			for(DownloadTaskInfo.Thread thread : info.getThreads()){
				File file = new File(thread.getLocalFilePath());
				thread.setCurrPos(thread.getStartPos() + file.length());
				size += file.length();
				thread.setProgress((float)(thread.getCurrPos()*1.0 - thread.getStartPos())/(float)(thread.getEndPos() - thread.getStartPos()));
			}
			info.setDownloadSize(size);
			// Task progress is the sum of the file sizes divided by the total size, and the result
			// is saved back through updateTask.
			info.setProgress((float) (info.getDownloadSize() * 1.0/info.getSize()) );
			DownloadTaskManager.getInstance(this).updateTask(info);
		}
	}
	
	public void restartInterruptTasks(){
		for (Map.Entry<String, DownloadTask> entry : taskMap.entrySet()) {
			DownloadTask downloadTask = entry.getValue();
			DownloadTaskInfo info = downloadTask.getTaskInfo();
			// Only tasks in state 6 are restarted; tasks in other states are left as they are.
			if (info.getState() == 6){
				restartTask(info.getUrl());
			}
		}
	}
}
