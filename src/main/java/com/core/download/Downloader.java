/*
 * Acts as the front end for a background download service. The singleton starts and binds
 * DownloadService, then forwards add, restart and calibrate requests through its proxy. Once
 * connected, it also starts and binds the nested UpdateService and passes that binder to the
 * download service, which uses it to push events back. Tasks added before the connection arrives
 * are queued and replayed on connect. UpdateServiceProxy receives progress, state and info
 * callbacks and hands each one to the listeners registered for that URL through
 * addProgressListener.
 */
package com.core.download;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.core.activity.BaseActivity;
import com.core.download.service.DownloadService;
import com.core.download.service.IUpdateService;
import com.core.model.DownloadTaskInfo;
import com.core.model.ProgressInfo;
import com.core.utils.MyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 下载管理：绑定下载服务，转发任务并分发进度回调。
 **/
public class Downloader {
    private static Downloader instance;
    private ServiceConnection downloadConnection;
    private ServiceConnection updateConnection;
    private DownloadService.DownloadServiceProxy serviceProxy;
    private Context context;
    public static String AppStorageRootDirName;
    /**
     * Listener lists keyed by download URL. UpdateServiceProxy reads them through the static
     * instance, so that instance must exist before update callbacks arrive.
     */
    public Map<String, ArrayList<ProgressListener>> mProgressInfos = new LinkedHashMap<String, ArrayList<ProgressListener>>();
    /**
     * Holds tasks added while serviceProxy is still null, and is drained in onServiceConnected.
     */
    private LinkedBlockingDeque<DownloadTaskInfo> pendingTasks = new LinkedBlockingDeque<DownloadTaskInfo>();

    private Downloader(Context context) {
        this.context = context;
    }

    /**
     * On the first call downloadConnection is still null, so bindDownloadService builds the
     * standard connection. The storage root name is set only on a later call that passes a
     * BaseActivity, and only while it is still null.
     */
    public static Downloader getInstance(Context context) {
        if (instance == null) {
            instance = new Downloader(context);
            instance.bindDownloadService(instance.downloadConnection);
        } else {
            if (AppStorageRootDirName == null && context instanceof BaseActivity) {
                AppStorageRootDirName = ((BaseActivity) context).getSettings().getStorageRootName();
            }
        }
        return instance;
    }

    /**
     * When given null, this builds the default connection and stores it in downloadConnection for
     * later unbinding. A connection that is passed in, as from restartInterruptTasks, is used as
     * is and not stored.
     */
    private void bindDownloadService(ServiceConnection connection) {
        if (connection == null) {
            connection = new ServiceConnection() {

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    serviceProxy = (DownloadService.DownloadServiceProxy) service;
                    DownloadTaskInfo downloadTaskInfo;
                    // poll removes each task as it is forwarded, so every queued task is sent
                    // once. A RemoteException on one task skips that task and moves on to the
                    // next.
                    while ((downloadTaskInfo = pendingTasks.poll()) != null) {
                        try {
                            MyLog.outLogDetail("添加队列中的任务!!!!!!!!!");
                            serviceProxy.addTask(downloadTaskInfo.getUrl(), downloadTaskInfo.getPic(), downloadTaskInfo.getName());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    // UpdateService is bound only after serviceProxy is set, because its connected
                    // callback hands the update binder to serviceProxy.
                    updateConnection = new ServiceConnection() {

                        @Override
                        public void onServiceDisconnected(ComponentName name) {

                        }

                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            try {
                                serviceProxy.bindUpdateService(service);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    Intent updateIntent = new Intent(context,
                            UpdateService.class);
                    context.startService(updateIntent);
                    context.bindService(updateIntent,
                            updateConnection, Context.BIND_AUTO_CREATE);
                }

            };
            downloadConnection = connection;
        }
        Intent intent = new Intent(context,
                DownloadService.class);
        context.startService(intent);
        // The service is also started with startService, so unbinding later does not by itself
        // stop it.
        context.bindService(intent,
                connection, Context.BIND_AUTO_CREATE);
    }

    public void addProgressListener(String url, ProgressListener listener) {
        ArrayList<ProgressListener> listeners = mProgressInfos.get(url);
        if (listeners == null) {
            listeners = new ArrayList<ProgressListener>();
            mProgressInfos.put(url, listeners);
        }

        boolean exist = false;
        for (ProgressListener temp : listeners) {
            if (temp == listener) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            listeners.add(listener);
        }
    }

    public void addTask(String url, String pic, String name) {

        // instance is the only Downloader ever created, so this checks this object's proxy. A
        // queued task carries only url, pic and name.
        if (instance.serviceProxy == null) {
            DownloadTaskInfo task = new DownloadTaskInfo();
            task.setUrl(url);
            task.setPic(pic);
            task.setName(name);
            pendingTasks.add(task);
        } else {
            try {
                serviceProxy.addTask(url, pic, name);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing until connected. After the calibration call, it unbinds the default connection,
     * while serviceProxy stays set.
     */
    public void calibrationTaskInfo() {
        if (serviceProxy == null) {
            return;
        }
        try {
            serviceProxy.calibrationTaskInfo();
            Downloader.getInstance(context).context.unbindService(downloadConnection);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * When not connected, this binds a separate connection that only sets serviceProxy and
     * restarts interrupted tasks. That path neither drains pendingTasks nor binds UpdateService.
     */
    public void restartInterruptTasks(){
        if (instance.serviceProxy == null) {
            bindDownloadService(new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    serviceProxy = (DownloadService.DownloadServiceProxy) service;
                    try {
                        serviceProxy.restartInterruptTasks();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            try {
                serviceProxy.restartInterruptTasks();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Opens the system package installer for the APK at path. If launching fails, a toast is shown
     * instead.
     */
    public void doInstall(String path) {
        Intent i = new Intent();
        i.setAction(android.content.Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(new File(path)),
                "application/vnd.android.package-archive");
        try {
            context.startActivity(i);
        } catch (Exception e) {
            Toast.makeText(context, "没有找到程序安装器！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 更新服务。
     *
     */
    public static class UpdateService extends Service {

        @Override
        public IBinder onBind(Intent intent) {
            // Each bind gets a new proxy, and all of them dispatch to the listeners held by the
            // static Downloader instance.
            return new UpdateServiceProxy().asBinder();
        }

        public class UpdateServiceProxy extends IUpdateService.Stub {

            private List<ProgressListener> getProgressListeners(String url) {
                List<ProgressListener> result = instance.mProgressInfos.get(url);
                // An empty list is turned into null, so the callbacks below need only a null
                // check.
                if (result == null || result.size() == 0) {
                    result = null;
                }
                return result;
            }

            @Override
            public void onInfo(String url, int level, String msg)
                    throws RemoteException {

                List<ProgressListener> listeners = getProgressListeners(url);

                if (listeners != null) {
                    for (ProgressListener listener : listeners) {
                        listener.onInfo(url, level, msg);
                    }
                }
            }


            @Override
            public void statusChanged(String url, int state) throws RemoteException {
                List<ProgressListener> listeners = getProgressListeners(url);

                if (listeners != null) {
                    for (ProgressListener listener : listeners) {
                        listener.onStatusChanged(url, state);
                    }
                }
            }

            @Override
            public void updateTaskProgress(String url, double progress, double speed)
                    throws RemoteException {
                List<ProgressListener> listeners = getProgressListeners(url);

                if (listeners != null) {
                    // One ProgressInfo is built per callback, and that same object is passed to
                    // every listener for the URL.
                    ProgressInfo progressInfo = new ProgressInfo();
                    progressInfo.url = url;
                    progressInfo.speed = speed;
                    progressInfo.progress = progress;
                    for (ProgressListener listener : listeners) {
                        listener.onProgress(progressInfo);
                    }
                }
            }

        }

    }

    /**
     * These methods run on whichever thread delivers the matching UpdateServiceProxy call, one
     * call per listener registered for the URL.
     */
    public interface ProgressListener {

        public void onProgress(ProgressInfo info);

        public void onStatusChanged(String url, int state);

        public void onInfo(String url, int level, String msg);

    }

}
