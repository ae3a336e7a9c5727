/*
 * Decides where the app keeps its files and reads or writes cached entity lists there. getCacheDir
 * builds a root folder name from the Context and appends a subdirectory constant. It places that
 * folder under the storage path from getExtPath, or under the app's internal files directory when
 * no path is found. getExtPath picks the first readable and writable path among secondary,
 * external and internal storage. It fills the shared static path fields from environment variables
 * only while none of them is usable. The entity methods and freeSpaceOnSd are built on these two
 * methods.
 */
package com.core.manager;

import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.core.activity.BaseActivity;
import com.core.download.Downloader;
import com.core.utils.MyLog;
import com.easyjson.EasyJson;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class StorageManager {
	/**
	 * 外部存储器根目录
	 */
	private final static String LocalStorageName = "/framework";
	/**
	 * 存储器下载目录
	 */
	public final static String DIR_DOWNLOADED_FILE = "/download";
	/**
	 * 实体缓存目录
	 */
	public final static String DIR_CACHE_ENTITY = "/.cache/data";
	/**
	 * 图片缓存目
	 */
	public final static String DIR_CACHE_IMAGE = "/.cache/image";
	/**
	 * 视频缓存目
	 */
	public final static String DIR_CACHE_VIDEO = "/.cache/video";
	/**
	 * 文件缓存目
	 */
	public final static String DIR_CACHE_FILE = "/.cache/temp";
	/**
	 * 错误日志回传目
	 */
	public final static String DIR_APP_ERR = "/error";

	/**
	 * Paths read from environment variables by getExtPath; they stay cached across calls and are
	 * tried in this field order.
	 */
	public static String sencondaryPath = null;
	public static String externalPath = null;
	public static String internalPath = null;

    /**
     * 获取外存存储根目录，如果存储不存在就使用默认Files目录
     */
    public static File getCacheDir(Context context, String dir) {
    	//获取根目录
    	String rootDir = "";
    	if(context instanceof BaseActivity)
    		rootDir = ((BaseActivity)context).getSettings().getStorageRootName();
    	// Any other kind of Context leaves rootDir empty, so it falls back to LocalStorageName.
    	if(context instanceof Service)
    		rootDir = Downloader.AppStorageRootDirName;
   		if(TextUtils.isEmpty(rootDir))
   			rootDir = LocalStorageName;
   		
   		// The root name is normalised to one leading slash and no trailing slash; for example,
   		// "myapp/" with DIR_CACHE_ENTITY becomes "/myapp/.cache/data".
   		if (!rootDir.startsWith("/"))
   			rootDir = "/" + rootDir;
        if (rootDir.endsWith("/"))
        	rootDir = rootDir.substring(0, rootDir.length() - 1);
        rootDir += dir;
   		String path = getExtPath();
   		File file;

        if(!TextUtils.isEmpty(path))
        {
        	file = new File(path, rootDir);
        	// Directories are created only on this external-storage branch.
        	if(!file.exists())
        		file.mkdirs();
        }
       else{
    	   MyLog.outInnerLogDetail("没有发现外部存储卡,将使用内部存储！");
    	   file = new File(context.getFilesDir(), rootDir);
       }

        return file;
    }

    public static String getExtPath(){
    	Map<String, String> map = System.getenv();
    	String path = getWritableStoragePath();
    	if(path == null)
    	{
	    	// The environment is scanned only when none of the cached paths is currently readable
	    	// and writable.
	    	for(String key : map.keySet())
	    	{
	    		String value = map.get(key);
	    		if("SECONDARY_STORAGE".equals(key))//第二外存储器
	    			sencondaryPath = value;
	    		if("EXTERNAL_STORAGE".equals(key))//外存储器
	    			externalPath = value;
	    		if("INTERNAL_STORAGE".equals(key))//内存储器
	    			internalPath = value;
	    	}
	    	path = getWritableStoragePath();
	    	// If no environment path is writable, the platform's external storage directory is
	    	// returned without a read or write check.
	    	if(TextUtils.isEmpty(path))
	    		path = Environment.getExternalStorageDirectory().getAbsolutePath();
	    	return path;
    	}
    	return path;
    }
    
    /**
     * 获取可读写的外部存储目录
     */
    private static String getWritableStoragePath()
    {
    	//判断存储目录是否存在并可读写
	    	if(sencondaryPath != null && !Build.MODEL.equals("HONOR H30-L01"))
	    	{
		    	File file = new File(sencondaryPath);
		    	if (file.canRead() && file.canWrite())
		    		//判断外部存储是否可读写
		    		return sencondaryPath;
	    	}
	    	if(externalPath != null)
	    	{
		    	File file = new File(externalPath);
		    	if (file.canRead() && file.canWrite())
		    		//判断外部存储是否可读写
		    		return externalPath;
	    	}
	    	if(internalPath != null)
	    	{
		    	File file = new File(internalPath);
		    	if (file.canRead() && file.canWrite())
		    		//判断外部存储是否可读写
		    		return internalPath;
	    	}
		return null;
    }

    /**
     * 获取本地实体列表
     * @param entityClazz 实体类
     * @param filename 实体文件名称
     * @return ArrayList<实体文件>
     */
    public static <T> ArrayList<T> getLocalEntitys(Context context, Class<T> entityClazz, String filename) {
        ArrayList<T> coll = null;
    	File dir = getCacheDir(context, DIR_CACHE_ENTITY);
    	// Returns null, not an empty list, when the directory or the file is missing.
    	if (dir.exists()) {
	    	File cache = new File(dir, filename);
	    	if (cache.exists()) {
				coll = EasyJson.readBeans(entityClazz, cache);
	    	}
    	}
        return coll;
    }

    /**
     * 保存本地实体列表
     * @param obj 实体列表数据
     * @param filename 实体文件名称
     */
    public static <T> void updateLocalEntitys(Context context, ArrayList<T> obj, String filename) {
        File dir = getCacheDir(context, DIR_CACHE_ENTITY);
        // A null list or a missing directory skips the write without any signal to the caller.
        if (obj != null && dir.exists()) {
        	EasyJson.writeBeans(obj, new File(dir, filename));
        }
    }
    
	/**
	 * 判断SD卡上的空闲空间（MB）
	 */
	@SuppressWarnings("deprecation")
	public static int freeSpaceOnSd(Context context) {
        int space = 0;  
        File path = Environment.getExternalStorageDirectory();
        try{
	        if (path != null) {  
	        	String p1 = getExtPath();
	        	// Only the part before the first colon is kept; for example, "/a:/b" becomes "/a".
	        	if(p1.contains(":"))
	        		p1 = p1.substring(0, p1.indexOf(":"));
	    		// A Context that is not a BaseActivity throws here, and the catch below turns
	    		// that, like any other failure, into a result of 0.
	    		String p2 = ((BaseActivity)context).getSettings().getStorageRootName();
	    		if (!p2.startsWith("/"))
	    			p2 = "/" + p2;
	            if (p2.endsWith("/"))
	            	p2 = p2.substring(0, p2.length() - 1);
	        	// This measures the volume that holds the app's root folder, not any particular
	        	// cache subdirectory.
	        	StatFs statfs = new StatFs(p1 + p2 + "/");
				long blockSize = statfs.getBlockSize();
				long blocks = statfs.getAvailableBlocks();
				// Bytes are converted to MB; for example, 2,621,440 free blocks of 4096 bytes is
				// 10,737,418,240 bytes, which gives 10240.
				space = (int) (blocks * blockSize / 1024 / 1024);
	        }  
        }catch(Exception e){
        	e.printStackTrace();
        }      
        return space;  
    }  
}
