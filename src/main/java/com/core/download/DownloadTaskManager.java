/*
 * Keeps the download task list persisted through StorageManager under the key "MyTasks" and lets
 * callers look up, replace and remove tasks by URL. It also puts tasks into a display order by
 * state and creation time. Each call reloads the whole list from storage and writes the whole list
 * back, so no copy is held in memory between calls. removeTask and updateTask are synchronized on
 * the singleton so that their read-modify-write pairs do not interleave with each other.
 */
package com.core.download;

import android.content.Context;

import com.core.manager.StorageManager;
import com.core.model.DownloadTaskInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class DownloadTaskManager {
    private static DownloadTaskManager instance;
    private Context context;
    private DownloadTaskManager(Context context){
        this.context = context;
    }
    /**
     * The context from the first call is kept for the life of the singleton, and contexts passed
     * to later calls are ignored.
     */
    public static DownloadTaskManager getInstance(Context context){
        if(instance == null){
            instance = new DownloadTaskManager(context);
        }
        return instance;
    }
    public ArrayList<DownloadTaskInfo> getLocalDownloadTask(){
        ArrayList<DownloadTaskInfo> tasks =  StorageManager.getLocalEntitys(context,DownloadTaskInfo.class,"MyTasks");
        // Missing stored data yields an empty list, so callers can iterate without a null check.
        return tasks == null ? new ArrayList<DownloadTaskInfo>() : tasks;
    }
    public boolean hasSameTask(String url){
        for(DownloadTaskInfo info : getLocalDownloadTask()){
            if(info.getUrl().equals(url)){
                return true;
            }
        }
        return false;
    }
    public DownloadTaskInfo getLocalTaskInfo(String url){
        for(DownloadTaskInfo info : getLocalDownloadTask()){
            if(info.getUrl().equals(url)){
                return info;
            }
        }
        return null;
    }
    public void updateTasks(ArrayList<DownloadTaskInfo> tasks){
        StorageManager.updateLocalEntitys(context, tasks, "MyTasks");
    }

    /**
     * At most one entry is removed per call, and the reduced list is written back even when
     * nothing matched.
     */
    public synchronized void removeTask(String url){
        int i = -1;
        ArrayList<DownloadTaskInfo> tasks = getLocalDownloadTask();
        for (DownloadTaskInfo task : tasks){
            if(task.getUrl().equals(url)){
                i = tasks.indexOf(task);
            }
        }
        if(i!=-1)
        tasks.remove(i);
        StorageManager.updateLocalEntitys(context, tasks, "MyTasks");
    }
    /**
     * Replace-or-append: a matching entry is dropped and the new one added at the end, so an
     * update moves the task to the end of the stored order. With no match, the task is simply
     * appended.
     */
    public synchronized void updateTask(DownloadTaskInfo updateTask){
        int i = -1;
        ArrayList<DownloadTaskInfo> tasks = getLocalDownloadTask();
        for(DownloadTaskInfo info : tasks){
            if(info.getUrl().equals(updateTask.getUrl())){
                i = tasks.indexOf(info);
            }
        }
        if(i!=-1){
            tasks.remove(i);
        }
        tasks.add(updateTask);
        StorageManager.updateLocalEntitys(context, tasks, "MyTasks");
    }
    /**
     * Rebuilds the given list in place as state 4, then 5, then 6, then 3, each group oldest
     * first. Tasks in any other state are dropped: states [3, 4, 7] come back as [4, 3].
     */
    public ArrayList<DownloadTaskInfo> sort(ArrayList<DownloadTaskInfo> tasks){
        DownloadTaskInfo[] downloadList = sortByTime(getPartOfTasksWithStatus( tasks, 4));
        DownloadTaskInfo[] waitingList = sortByTime(getPartOfTasksWithStatus( tasks, 5));
        DownloadTaskInfo[] stoppedList = sortByTime(getPartOfTasksWithStatus( tasks, 6));
        DownloadTaskInfo[] finishedList = sortByTime(getPartOfTasksWithStatus( tasks, 3));
        tasks.clear();
        tasks.addAll(Arrays.asList(downloadList));
        tasks.addAll(Arrays.asList(waitingList));
        tasks.addAll(Arrays.asList(stoppedList));
        tasks.addAll(Arrays.asList(finishedList));
        return tasks;
    }
    public ArrayList<DownloadTaskInfo> getPartOfTasksWithStatus(ArrayList<DownloadTaskInfo> tasks,int status){
        ArrayList<DownloadTaskInfo> partTasks = new ArrayList<DownloadTaskInfo>();
        for(DownloadTaskInfo task : tasks){
            if(task.getState() == status){
                partTasks.add(task);
            }
        }
        return partTasks;
    }

    /**
     * Copies the list into an array, which Arrays.sort then orders by createTime ascending.
     */
    public static DownloadTaskInfo[] sortByTime(ArrayList<DownloadTaskInfo> tasks){
        //按创建时间从小到大
        DownloadTaskInfo[] taskArr=new DownloadTaskInfo[tasks.size()];
        for(int i=0;i<taskArr.length;i++){
            taskArr[i]=tasks.get(i);
        }
        Arrays.sort(taskArr, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                DownloadTaskInfo tasklhs= (DownloadTaskInfo) lhs;
                DownloadTaskInfo taskrhs= (DownloadTaskInfo) rhs;
                // Returns 1 only when the left task is newer, and -1 otherwise, including when
                // both creation times are equal.
                int res=-1;
                if(tasklhs.getCreateTime()>taskrhs.getCreateTime()){
                    res=1;
                }
                return res;
            }
        });
        return taskArr;
    }


}
