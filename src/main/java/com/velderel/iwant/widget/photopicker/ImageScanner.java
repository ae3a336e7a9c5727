/*
 * Reads every external-storage image from the media store on a worker thread, newest first, and
 * passes the Photo list to a callback on the thread that called scanImages. cursorToPhotos fills
 * the list, an id-keyed map and an SQL IN clause in ids. A second query fetches thumbnails using
 * that clause, and updatePhoto finds each row in the map to attach its thumbnail path. Both fields
 * are cleared at the end of each successful scan.
 */
package com.velderel.iwant.widget.photopicker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

public class ImageScanner {
    private Context mContext;  
    // 符合条件依次放入Map  
    private LinkedHashMap<String, Photo> map;  
  
    //符合条件的_id,用于筛选缩略图  
    private String ids;
    
    /**
     * Produces year, two-digit month followed by 月 and two-digit day followed by 日, so the result
     * includes the day.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM月dd日");  
  
    public ImageScanner(Context context) {  
        mContext = context;  
    }  
    
    public interface ScanCompleteCallBack{  
        void scanComplete(List<Photo> photos);  
    }  
    
    public void scanImages(final ScanCompleteCallBack callback){  

        // The no-argument Handler binds to the calling thread's Looper, so scanImages must be
        // called from a thread that has one, such as the main thread.
        final Handler mHandler = new Handler(){  
            @Override  
            public void handleMessage(Message msg) {  
                super.handleMessage(msg);  
                if (msg.obj == null) {  
                    callback.scanComplete(null);  
                } else {  
                    callback.scanComplete((List<Photo>) msg.obj);  
                }  
  
            }  
        };  
  
        new Thread(new Runnable() {  
            public void run() {  
                // 从外存中获取图片uri  
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;  
  
                ContentResolver mContentResolver = mContext.getContentResolver();  
  
                // 按添加时间倒序查询所有图片  
                Cursor mCursor = mContentResolver.query(mImageUri, null, null,  
                        null, MediaStore.Images.Media.DATE_ADDED + " DESC");  
  
                // A null cursor ends the scan early and delivers null to the callback instead of
                // an empty list.
                if (mCursor == null) {  
                    Message msg =mHandler.obtainMessage();  
                    msg.obj = null;  
                    mHandler.sendMessage(msg);  
                    return;  
                }  
  
                List<Photo> Photos = cursorToPhotos(mCursor);  
                mCursor.close();  
  
                //获得缩略图  
                ContentResolver cr = mContext.getContentResolver();  
                String thumbColumns[] = new String[] {  
                        MediaStore.Images.Thumbnails._ID,  
                        MediaStore.Images.Thumbnails.IMAGE_ID,  
                        MediaStore.Images.Thumbnails.DATA };  
                // Only thumbnails whose image id is in the clause built by cursorToPhotos are
                // returned; with no photos the clause is the empty list ().
                Cursor cursor = cr.query(  
                        MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,  
                        thumbColumns,   
                        MediaStore.Images.Thumbnails.IMAGE_ID + " IN " + ids,  
                        null, null);  
                if(cursor != null){  
                    updatePhoto(cursor);  
                    cursor.close();  
  
                }  
                //临时数据已无用,清除  
                map = null;ids = null;  
                Message msg =mHandler.obtainMessage();  
                msg.obj = Photos;  
                mHandler.sendMessage(msg);  
            }  
        }).start();  
    }  
    
    //为照片设置缩略图路径  
    protected void updatePhoto(Cursor cursor) {  
        while (cursor.moveToNext()) {  
            String imageID = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));  
            // Rows for images not in the map are skipped; if an image has several thumbnails the
            // last row read wins, and images with none keep a null thumbnailData.
            Photo mapPhoto = map.get(imageID);  
            if (mapPhoto != null) {  
                mapPhoto.thumbnailData = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));  
            }  
        }  
    }  
    
    //将游标转换为照片列表,并生成_id的IN条件  
    protected List<Photo> cursorToPhotos(Cursor mCursor) {  
        List<Photo> Photos = new ArrayList<Photo>();  
        // Recreated on every call; updatePhoto reads it afterwards.
        map = new LinkedHashMap<String, Photo>();  
        Photo photo;  
        StringBuffer bufString = new StringBuffer();  
        bufString.append("(");  
  
        while (mCursor.moveToNext()) {  
            photo = new Photo();  
            //照片唯一ID  
            photo._id = mCursor.getString(mCursor  
                    .getColumnIndex(MediaStore.Images.Media._ID));  
  
            //照片的实际路径  
            photo.data = mCursor.getString(mCursor  
                    .getColumnIndex(MediaStore.Images.Media.DATA));  
  
            //照片的添加时间  
            photo.dateAdded = mCursor.getLong(mCursor  
                    .getColumnIndex(MediaStore.Images.Media.DATE_ADDED));  
            //Java中存储的时间格式是毫秒为单位的,而常用的linux时间戳是以秒为单位的  
            photo.time = paserTimeToYM(photo.dateAdded);  
  
            map.put(photo._id, photo);  
            Photos.add(photo);  
            bufString.append("'" + photo._id + "',");  
        }  
  
        // 去掉末尾的逗号(没有照片时保留左括号)  
        if (bufString.length() > 1) {  
            // For ids 5 and 9 the buffer holds ('5','9', and trimming the comma, then appending
            // the bracket, gives ('5','9'); with no rows it becomes ().
            ids = bufString.substring(0, bufString.length() - 1);  
        } else {  
            ids = bufString.toString();  
        }  
        ids += ")";  
        return Photos;  
    }  
  
    public static String paserTimeToYM(long time){  
    	 // Sets the process-wide default time zone to Asia/Shanghai on every call, which affects
    	 // all later date formatting.
    	 System.setProperty("user.timezone", "Asia/Shanghai");
    	 final TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
    	 TimeZone.setDefault(tz);
    	 // The argument is in seconds, as DATE_ADDED is, so it is scaled to milliseconds for Date.
    	 final String tmpDate = format.format(new Date(time * 1000));  
         return tmpDate;  
    }  
}
