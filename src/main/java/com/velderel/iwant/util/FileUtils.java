/*
 * Works out a storage root once and builds the app's work folder and its tmp, database and pic
 * subfolders under it. Each getter creates its folder if it is missing. setWorkPath must be called
 * first, because it supplies the Context and sets mWorkPath.
 */
package com.velderel.iwant.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

	private static Context mContext = null;
	private static String mWorkPath = null;
	private static final String TMP_PATH_NAME = "tmp";
	private static String mSDpath = null;
	private static Boolean mGetSDpath = false;
	private static final String DB_PATH_NAME = "database";
    private static final String PIC_PATH_NAME = "pic";
    
    /**
     * The root is the external storage directory when it is mounted, else the app's private files
     * folder. After the first lookup it is cached and is only looked up again if it is null.
     */
    private static String getRootPath() {
        if(!mGetSDpath || mSDpath == null){
            mGetSDpath = true;
            final Boolean isSDcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if(isSDcardExist) {
                File sdDir = Environment.getExternalStorageDirectory();
                mSDpath = sdDir.toString();
            } else {
            	// This branch needs mContext, which setWorkPath assigns before it calls
            	// getRootPath.
            	mSDpath = mContext.getFilesDir().toString();
            }
        }
        return mSDpath;
    }

    public static void setWorkPath(Context context, String workPath) {
        mContext = context;
        // For example, a root of /sdcard with workPath "iwant" gives /sdcard/iwant.
        if(getRootPath() != null) mWorkPath = mSDpath + "/" +workPath;
        File f = new File(mWorkPath);
        if(!f.exists())f.mkdirs();
    }
    
    public static String getWorkPath() {
        return mWorkPath;
    }

    /**
     * If setWorkPath has not run, mWorkPath is null and this path becomes "null/tmp".
     */
    public static String getTmpPath() {
        File f = new File(mWorkPath + "/" + TMP_PATH_NAME);
        if(!f.exists()) f.mkdirs();
        return mWorkPath + "/" + TMP_PATH_NAME;
    }

    public static String getDBpath() {
        File f = new File(mWorkPath + "/" + DB_PATH_NAME);
        if(!f.exists()) f.mkdirs();
        return mWorkPath + "/" + DB_PATH_NAME;
    }
    
    public static String getPicPath() {
        File f = new File(mWorkPath + "/" + PIC_PATH_NAME);
        if(!f.exists()) f.mkdirs();
        return mWorkPath + "/" + PIC_PATH_NAME;
    }
}
