/*
 * Reacts to a finished DownloadManager download by looking it up by id and opening the downloaded
 * file with the package installer. Every column of the matching row is logged. When the row has a
 * non-null local_uri, its path starts an ACTION_VIEW activity typed as an APK.
 */
package com.velderel.iwant.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class CompleteReceiver extends BroadcastReceiver {
	/**
	 * Filled from the system service on each completed broadcast; it is not set before then.
	 */
	DownloadManager downloadManager; 
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("downloadManager", action);
        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

            // "extra_download_id" is the key that DownloadManager.EXTRA_DOWNLOAD_ID holds. If the
            // extra is absent, the id falls back to 0 and the query is filtered on id 0.
            long id = intent.getLongExtra("extra_download_id", 0);
            DownloadManager.Query query = new DownloadManager.Query();
            //根据返回的id得到downloadmanager中对应的downloadid的任务
            query.setFilterById(id);
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor c = downloadManager.query(query);

            int columnCount = c.getColumnCount();
            while (c.moveToNext()) {
                for (int j = 0; j < columnCount; j++) {
                    String columnName = c.getColumnName(j);
                    String string = c.getString(j);
                    // local_uri stays null until the file exists, so only a stored download starts
                    // the installer.
                    if(columnName.equals("local_uri") && string != null){
                    	File file = new File(Uri.parse(string).getPath());
                    	Intent myIntent = new Intent(); 
                    	myIntent.setAction(android.content.Intent.ACTION_VIEW); 
                    	myIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive"); 
                    	context.startActivity(myIntent);
                    }

                    if (string != null) {
                        Log.i("columnName", columnName + ": " + string);
                    } else {
                        Log.i("columnName", columnName + ": " + string);
                    }
                }
            }

            // The cursor is closed only after every row and column has been read.
            c.close();
        }
    }
}
