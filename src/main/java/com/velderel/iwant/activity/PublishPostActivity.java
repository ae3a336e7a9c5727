/*
 * Lets the user compose a post from text, up to nine images or one recorded video, and a location,
 * then uploads it as a multipart request. onCreate builds the views and listeners, and the last
 * cell of the grid opens a popup that starts a gallery, camera or video-recording screen.
 * onActivityResult takes each result back into shared state: the adapter's photo list, the video
 * and thumbnail paths, and the chosen area and county ids. submit later reads all of that state to
 * build the request. Taking a photo needs two steps in order: capture to a fixed file, then crop
 * it to a saved JPEG.
 */
package com.velderel.iwant.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.stickyheadergridview.NativeImageLoader;
import com.talrolor.model.ReleaseClassifyResult;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.CreateVideoThumbnail;
import com.velderel.iwant.util.EmojiUtil;
import com.velderel.iwant.util.FileUtils;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.CommonPopupWindow;
import com.velderel.iwant.widget.jcvideo.JCFullScreenActivity;
import com.velderel.iwant.widget.photopicker.Photo;
import com.velderel.iwant.widget.photopicker.PhotoQuickActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能: 我要模块 我要界面 -- 发布帖子
 */
@SuppressLint("InflateParams")
public class PublishPostActivity extends BaseActivity {
    /**
     * Holds the photo list that is both shown in the grid and uploaded by submit, so it is the
     * single source of selected images.
     */
    private PublishImageAdater mAdapter;
    private GridView mGridView;
    private EditText mEdt_content;
    /**
     * Request codes for the camera capture and the crop step that follows it; onActivityResult
     * branches on these.
     */
    private static final int TAKE_PHOTO = 2;
    private static final int CUT_PIC = 3;
    private CommonPopupWindow pop;
    private SharedPreferences mSharePreferences;
    private Spinner mSpinner;
    private ReleaseClassifyResult.ResultCode mClassifyModel;

    /**
     * Category id taken from the launching intent's "id" extra and sent unchanged as
     * first_classify; it stays null if the extra is absent.
     */
    private String mFirst_classify;
    private TextView mTv_release_location;
    private RelativeLayout mRl_release_location;
    private RelativeLayout rl_play;
    private TextView mTv_addimg;
    private ImageView btnPlay;
    /**
     * Path of the recorded video; when it is non-null, the play button is active and submit
     * attaches the video.
     */
    private String mVideoPath;
    /**
     * Path of the video thumbnail written to disk, sent as video_thumb together with the video.
     */
    private String mFilePath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_post);
        setTitle("发布帖子");
        setTextEdit("发布");
        mSharePreferences = getSharedPreferences(LoginInfo.SP,0);

        // Must be read before any submit, since submit uses it directly without reading the intent
        // again.
        mFirst_classify = getIntent().getStringExtra("id");

        // initView must run before setListener, because the listeners are attached to views that
        // initView looks up.
        initView();
        setListener();
    }

    private void setListener() {
        /**
         * 播放视频
         */
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoPath!=null) {
                    JCFullScreenActivity.toActivity(PublishPostActivity.this, mVideoPath, "");
                }
            }
        });

        findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so text made only of whitespace counts as empty and is rejected.
                String content = mEdt_content.getText().toString().trim();
                if(content.length()==0){
                    ToastUtil.show("内容不能为空");
                    return;
                }
                mSpinner.getSelectedItemPosition();
                // The title and time arguments are passed empty, so only content and the
                // activity's state decide what is sent.
                submit("",content,"");
            }
        });
        mEdt_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // The caret sits just after the newly typed character, so the character to check
                // is at caret minus one. For example, a caret at 6 means the character at 5 is
                // examined.
                int selectionStart = mEdt_content.getSelectionStart();
                // A caret at 0 means there is nothing before it to check, so the method returns
                // early.
                if(--selectionStart < 0){
                    return;
                }
                // Removes a single emoji character as soon as it is typed, which keeps emoji out
                // of the posted content.
                if (EmojiUtil.isEmojiCharacter(editable.charAt(selectionStart))) {
                    Editable edit = mEdt_content.getText();
                    edit.delete(selectionStart, selectionStart + 1);
                }
            }
        });
        mRl_release_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 233 is matched in onActivityResult, where the chosen county and
                // city ids are stored.
                startActivityForResult(new Intent(PublishPostActivity.this.getApplicationContext(), ChooseCityActivity.class),233);
            }
        });
    }


    /**
     * 初始化View
     */
    private void initView() {
        rl_play = (RelativeLayout) findViewById(R.id.rl_play);
        btnPlay = (ImageView) findViewById(R.id.play);
        mEdt_content = (EditText) findViewById(R.id.edt_content);
        mAdapter = new PublishImageAdater(this);
        mGridView = (GridView) findViewById(R.id.gridview);
        mGridView.setAdapter(mAdapter);
        mSpinner = (Spinner) findViewById(R.id.spinner);
        mRl_release_location = (RelativeLayout) findViewById(R.id.rl_release_location);
        mTv_release_location = (TextView) findViewById(R.id.tv_release_location);
        // Shows the stored county name as the default location. The name is only for display,
        // since submit falls back to LoginInfo ids while area_id is null.
        String LocationCounty = mSharePreferences.getString("LocationCounty","");
        mTv_release_location.setText(LocationCounty);
        mTv_addimg = (TextView) findViewById(R.id.tv_addimg);
    }

    /**
     * 显示弹框
     */
    protected void showPop(final List<Photo> mlistData) {
        // The popup is rebuilt on every tap of the add cell, and it captures the adapter's current
        // list so the gallery can preselect those photos.
        pop = new CommonPopupWindow(this,R.layout.layout_post,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,0) {

            @Override
            public void setUpPopupView(View view) {
                view.findViewById(R.id.tv_mobile_get_pic).setOnClickListener(new View.OnClickListener() {//图库
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PublishPostActivity.this, PhotoQuickActivity.class);
                        // Passes the live list so the picker opens with the current selection. Its
                        // result replaces the whole list rather than appending to it.
                        intent.putExtra("photos", (Serializable)mlistData);
                        startActivityForResult(intent, 122);
                        dismiss();
                    }
                });
                view.findViewById(R.id.tv_take_photo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //内存卡拍照
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 指定调用相机拍照后照片的储存路径
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(FileUtils.getPicPath(),"head.jpg")));
                        // The photo is written to the fixed head.jpg file, which the TAKE_PHOTO
                        // branch then reads back to crop. Each new capture overwrites the previous
                        // one.
                        startActivityForResult(intent, TAKE_PHOTO);
                        dismiss();
                    }
                });
                /**
                 * 拍摄视频
                 */
                view.findViewById(R.id.tv_take_video).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent1 = new Intent(PublishPostActivity.this,RecordVideoActivity.class);
                        startActivityForResult(intent1, 137);
                        dismiss();
                    }
                });

                view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        };
        // Anchored to the bottom of ll_group with no offset, so the sheet appears along the bottom
        // edge.
        pop.showAtLocation((View) findViewById(R.id.ll_group), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
    }

    /**
     * Returns a bitmap that is ready at once, or null when loading is still in progress. The
     * callback later finds the cell by its path tag and fills it, or shows a placeholder if
     * decoding failed.
     */
    private android.graphics.Bitmap getBitMap(Photo data, ImageView iv_photo2, Point point, String filepath) {
        android.graphics.Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(filepath, point, new NativeImageLoader.NativeImageCallBack() {

            @Override
            public void onImageLoader(android.graphics.Bitmap bitmap, String path) {
                // The lookup by path tag finds only a cell that still shows this path. A recycled
                // cell gets a different tag or a null tag, so a late result cannot land in the
                // wrong cell.
                ImageView mImageView = (ImageView) mGridView.findViewWithTag(path);
                if (bitmap!=null&&mImageView!=null) {
                    mImageView.setImageBitmap(bitmap);
                }else if(mImageView!=null&&bitmap==null){
                    mImageView.setImageResource(R.drawable.friends_sends_pictures_no);
                }
            }
        });
        return bitmap;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery result replaces the whole selection with the returned list, then refreshes the
        // grid.
        if(requestCode == 122 && resultCode == 211){
            if(data!=null) {
                List<Photo> photos = (List<Photo>) data.getSerializableExtra("photos");
                mAdapter.mlistData.clear();
                mAdapter.mlistData.addAll(photos);
                mAdapter.notifyDataSetChanged();
            }
        }else if(requestCode == 137 && resultCode == 713){
            //显示视频文件的封面截图
            mVideoPath = data.getStringExtra("path");
            // After recording, the thumbnail becomes the play button's image, and the image grid
            // and its label are hidden so the post carries video instead of images.
            Bitmap bitmap = CreateVideoThumbnail.createVideoThumbnail(mVideoPath);
            BitmapDrawable bd = new BitmapDrawable(bitmap);
            bd.setTileModeXY(Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
            bd.setDither(true);
            btnPlay.setImageDrawable(bd);
            rl_play.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
            mTv_addimg.setVisibility(View.GONE);
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String content = format.format(new Date());
            String fileName = content + ".jpg";
            // The thumbnail file name comes from the current time in the pattern yyyyMMdd_HHmmss
            // plus ".jpg", which gives a 19-character name in the picture folder.
            mFilePath = FileUtils.getPicPath()+"/"+fileName;
            BitmapToFile(bitmap,mFilePath);
        }else if (requestCode == TAKE_PHOTO) {
            // -1 is Activity.RESULT_OK. A cancelled capture skips the crop step, so no crop screen
            // opens.
            if (resultCode == -1) {
                // Reads the same fixed file the capture intent was told to write.
                File temp = new File(FileUtils.getPicPath() + "/head.jpg");

                cropPhoto(Uri.fromFile(temp));
            }
        } else if (requestCode == CUT_PIC) {
            if (data!=null) {
                // 取得裁剪后的图片
                Bitmap bitmap = data.getExtras() != null ? data.getExtras().getParcelable("data") : null;
                // The crop was started with return-data, so the result arrives as a small bitmap
                // in the extras rather than as a file.
                if (bitmap != null) {
                    Photo photo = new Photo();
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    String content = format.format(new Date());
                    String fileName = content + ".jpg";
                    // The crop bitmap is saved under a timestamped name, and that path becomes
                    // both the photo's data and its thumbnail, so it is uploaded like a gallery
                    // image.
                    SavePic(bitmap, FileUtils.getPicPath(), fileName);
                    String urlString = FileUtils.getPicPath() + "/" + fileName;
                    photo.data = urlString;
                    photo.thumbnailData = urlString;
                    mAdapter.mlistData.add(photo);
                    mAdapter.notifyDataSetChanged();
                    // Lets the gallery index the new file, so it can appear in later picks.
                    scanFileAsync(this, urlString);
                }
            }
        }else if(requestCode == 233 && resultCode == -1){
            // Once a county is chosen, area_id is non-null, and submit sends these ids instead of
            // the LoginInfo defaults.
            if(data!=null){
                county_id = data.getStringExtra("id");
                area_id = data.getStringExtra("city_id");
                String county_name = data.getStringExtra("name");
                mTv_release_location.setText(county_name);
            }
        }
    }
    /**
     * Both stay null until a location is picked; submit checks area_id alone to choose between
     * them and the stored defaults.
     */
    private String area_id;
    private String county_id;

    /**
     * 扫描新加入的照片到图库
     * @param ctx
     * @param filePath
     */
    public void scanFileAsync(Context ctx, String filePath) {
        // Sends a media-scanner broadcast for a single file; the scan itself runs outside this
        // activity.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        ctx.sendBroadcast(scanIntent);
    }

    /**
     * 准备打开裁剪工具,进行裁剪
     * @param uri
     */
    public void cropPhoto(Uri uri) {
        // Asks for a 150 by 150 crop with the bitmap returned in the result, which the CUT_PIC
        // branch reads from the "data" extra.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CUT_PIC);
    }

    /**
     * 保存裁剪后的图片
     *
     * @param bitmap
     * @param path
     */
    @SuppressLint("DefaultLocale")
    private void SavePic(Bitmap bitmap, String path, String picName) {
        // Nothing is written when external storage is not mounted, yet the caller still records
        // the path as if it were saved.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            String fileName;

            // Adds .jpg only when the name does not already end with it, ignoring case. For
            // example, "a" becomes path/a.jpg while "B.JPG" is kept as it is.
            if (picName.toLowerCase().endsWith(".jpg")) {
                fileName = path + "/" + picName;
            } else {
                fileName = path + "/" + picName + ".jpg";
            }
            FileOutputStream out = null;
            try {
                // Compresses as JPEG at quality 100 straight into the file; the stream is closed
                // in finally even when the write fails.
                out = new FileOutputStream(fileName);
                // 格式为 JPEG
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private class ViewHolder{
        public ImageView imageDelete;
        public ImageView imageView;
    }

    /**
     * The grid shows one cell per photo plus a trailing add cell. Deleting from or adding to
     * mlistData and then calling notifyDataSetChanged is how every change reaches the screen.
     */
    private class PublishImageAdater extends BaseAdapter{
        private Context mContext;
        List<Photo> mlistData = new ArrayList<Photo>();
        public PublishImageAdater(Context context){
            this.mContext = context;
        }
        @Override
        public Object getItem(int position) {
            return mlistData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // The extra one is the add cell. For example, three photos give four cells, and
            // position 3 is the add button.
            return  mlistData.size()+1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflated cells keep their views in a ViewHolder tag, so recycled cells skip the
            // findViewById lookups.
            if(convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_second_pass_item,null);
                viewHolder = new ViewHolder();
                viewHolder.imageDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_add_img);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The listener is set again on each bind, so it removes the photo at the position this
            // cell now shows.
            viewHolder.imageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mlistData.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
            });

            // Position equal to the list size is the add cell: its delete icon is hidden and its
            // tag cleared, so late image loads cannot target it.
            if(position == mlistData.size()){
                viewHolder.imageDelete.setVisibility(View.GONE);
                viewHolder.imageView.setTag(null);
                viewHolder.imageView.setImageResource(R.drawable.img_add_img);
                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Caps the selection at nine images; at nine or more, the popup is not
                        // opened.
                        if (mlistData.size()>=9) {
                            ToastUtil.show("最多上传9张图片");
                        }else {
                            showPop(mlistData);
                            // Asks for camera, audio and settings permissions each time the popup
                            // opens. Request code 123 is not handled in this class.
                            ActivityCompat.requestPermissions(PublishPostActivity.this,new String[]{Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_SETTINGS},123);
                        }
                    }
                });
            }else{
                viewHolder.imageView.setOnClickListener(null);
                // Tags the image with its path, which is what getBitMap's callback searches for.
                viewHolder.imageView.setTag(mlistData.get(position).data);
                viewHolder.imageDelete.setVisibility(View.VISIBLE);
                String filepath = mlistData.get(position).data;
                // Requests decoding at 344 by 344 to bound the bitmap size. An empty placeholder
                // shows until the loader's callback fills the cell.
                Point point = new Point(344, 344);
                android.graphics.Bitmap bitmap = getBitMap(mlistData.get(position), viewHolder.imageView, point, filepath);
                if (bitmap != null) {
                    viewHolder.imageView.setImageBitmap(bitmap);
                } else {
                    viewHolder.imageView.setImageResource(R.drawable.empty_picture);
                }
            }
            return convertView;
        }
    }

    /**
     * 提交帖子数据
     */
    private void submit(String title,String context,String time){
        // Builds the multipart body from the token, user id, category and content, plus location,
        // images and optional video.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginInfo.getToken(this));
        params.addBodyParameter("uid", LoginInfo.getID(this));
        params.addBodyParameter("first_classify", mFirst_classify);
        params.addBodyParameter("content", context);
        // With no picked location, both ids come from LoginInfo; otherwise both come from the
        // ChooseCityActivity result.
        if (area_id==null){
            params.addBodyParameter("area_id", LoginInfo.getcityId(this));
            params.addBodyParameter("county_id", LoginInfo.getCountryId(this));
        }else{
            params.addBodyParameter("area_id", area_id);
            params.addBodyParameter("county_id",county_id);
        }

        // Each image becomes a numbered file part. For example, two photos are sent as atlas0 and
        // atlas1, in list order.
        for (int i = 0; i < mAdapter.mlistData.size(); i++) {
            File file = new File(mAdapter.mlistData.get(i).data);
            params.addBodyParameter("atlas"+i,file);
        }
        // The video is attached only when both it and its thumbnail path are set, with is_video
        // set to "1".
        if (mVideoPath!=null&&mFilePath!=null) {
            params.addBodyParameter("is_video","1");
            params.addBodyParameter("video_url",new File(mVideoPath),"video/mp4");
            params.addBodyParameter("video_thumb",new File(mFilePath));
        }
        HttpRequestFactory.sendPostRequest(this, "http://203.0.113.10:8080/index.php/api5/woyao/add_posts" , params, new HttpRequestAdapter<GsonObjModel<String>>() {
            @Override
            public void onParseSuccess(GsonObjModel<String> response, String result) {
                // On success it announces the new post with its county id through the
                // "releaseSuccess" broadcast and closes the screen. A null response leaves the
                // user on the page.
                if (response!=null){
                    sendBroadcast(new Intent("releaseSuccess").putExtra("county_id",county_id));
                    finish();
                }
            }

            @Override
            public void onHttpCodeIsError(BaseModel result) {
                // Shows the server's message before the default error handling runs.
                ToastUtil.show(result.message);
                super.onHttpCodeIsError(result);
            }
        });
    }

    /**
     * Writes the video thumbnail as PNG data to the given path, and writes nothing into the file
     * when the bitmap is null.
     */
    private void BitmapToFile(Bitmap bm,String url){
        File file = new File(url);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            if(bos!=null&&bm!=null){
                bm.compress(Bitmap.CompressFormat.PNG, 100, bos);//将图片压缩到流中
            }
            bos.flush();//输出
            bos.close();//关闭
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
