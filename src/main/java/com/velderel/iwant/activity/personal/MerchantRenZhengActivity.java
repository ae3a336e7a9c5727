/*
 * Collects a merchant's name, ID number, up to three photos (ID front, ID back, business licence)
 * and a category, then posts the name, ID number and licence file to the server. Tapping a photo
 * area sets flag to that slot and opens a PicturePopupWindow. Pictures that come back under
 * MOBILE_GET_PIC or TAKE_PHOTO go to the system crop screen. The cropped bitmap is saved as a
 * timestamped JPEG and bound to the slot flag names. The category screen's reply fills the
 * category text and ids, and submitting needs both text fields plus the licence file.
 */
package com.velderel.iwant.activity.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.FileUtils;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.PicturePopupWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能 商家认证页面
 */
public class MerchantRenZhengActivity extends BaseActivity {

    // 图片来源
    private final static int MOBILE_GET_PIC = 1; //相册
    private final static int TAKE_PHOTO = 2; //拍照
    /**
     * Request codes told apart in onActivityResult; CUT_PIC is the one cropPhoto starts the crop
     * screen with.
     */
    private final static int CUT_PIC = 3; //裁剪

    private LinearLayout mLl_front_tip;
    private LinearLayout mLl_behind_tip;
    private LinearLayout mLl_license_tip;
    private ImageView mIv_front;
    private ImageView mIv_behind;
    private ImageView mIv_license;
    /**
     * Written in onClick before the popup opens and read only when the crop result arrives, so an
     * image lands in the slot tapped most recently; any value other than 0, 1 or 2 drops it.
     */
    private int flag = 0; //上传身份证正面为0,反面为1, 营业执照为2
    /**
     * Each stays null until a crop for that slot succeeds, then points at the saved JPEG; submit
     * checks and sends only fileLicense.
     */
    private File fileFront, fileBehind, fileLicense;
    private EditText mEdt_name;
    private EditText mEdt_id;
    private TextView mTv_classify;
    /**
     * These three are filled together from the category screen's reply (extras "pid", "cid" and
     * "name").
     */
    private String mFirstClassifyId;
    private String mSecondClassifyId;
    private String mClassifyName;

    /**
     * initView runs before setListener so the fields the click handlers read are already bound.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_ren_zheng);
        setTitle("商家认证");
        initView();
        setListener();
    }

    private void setListener() {
        findViewById(R.id.ll_front).setOnClickListener(this);
        findViewById(R.id.ll_behind).setOnClickListener(this);
        findViewById(R.id.ll_license).setOnClickListener(this);
        findViewById(R.id.ll_classify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 127 pairs with the branch in onActivityResult that also needs
                // result code 721 before it reads name, pid and cid.
                startActivityForResult(new Intent(MerchantRenZhengActivity.this, MerchantClassifyActivity.class), 127);
            }
        });
        // 提交
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String realname = mEdt_name.getText().toString().trim(); //姓名
                String idcard = mEdt_id.getText().toString().trim(); //身份证
                // Both values are trimmed, so whitespace-only input counts as empty; the name is
                // checked first, so only one toast shows per tap.
                if(realname.length() == 0) {
                    ToastUtil.show("请输入姓名");
                } else if(idcard.length() == 0) {
                    ToastUtil.show("请输入身份证号");
                } else {
                    submit(realname, idcard);
                }
            }
        });
    }

    private void initView() {
        // 选择图片
        mLl_front_tip = (LinearLayout) findViewById(R.id.ll_front_tip);
        mLl_behind_tip = (LinearLayout) findViewById(R.id.ll_behind_tip);
        mLl_license_tip = (LinearLayout) findViewById(R.id.ll_license_tip);
        mIv_front = (ImageView) findViewById(R.id.iv_front);
        mIv_behind = (ImageView) findViewById(R.id.iv_behind);
        mIv_license = (ImageView) findViewById(R.id.iv_license);
        mEdt_name = (EditText) findViewById(R.id.edt_user_name);
        mEdt_id = (EditText) findViewById(R.id.edt_id_card);
        mTv_classify = (TextView) findViewById(R.id.tv_classify);

    }

    /**
     * 商家认证提交接口
     * @param realname 姓名
     * @param idcard  身份证
     */
    private void submit(String realname, String idcard) {
        String url = "http://203.0.113.1:8080/index.php/api5/woyao/change_master_info"; //商家认证接口
        // The licence photo is required here; without it the toast shows and no request is sent.
        if(fileLicense == null) {
            ToastUtil.show("请上传营业执照");
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", LoginInfo.getToken(this));
            params.addBodyParameter("uid", LoginInfo.getID(this));
            params.addBodyParameter("type", "3");
            params.addBodyParameter("realname", realname);
            params.addBodyParameter("idCard", idcard);
            // Passes the saved cropped JPEG as a file body part rather than a text field.
            params.addBodyParameter("license", fileLicense); //营业执照
            HttpRequestFactory.sendPostRequest(this, url, params, new HttpRequestAdapter<GsonObjModel<String>>() {

                @Override
                public void onHttpCodeIsError(BaseModel result) {
                    // Shows the server's message, then lets the adapter's default handling run as
                    // well.
                    ToastUtil.show(result.message);
                    super.onHttpCodeIsError(result);
                }

                @Override
                public void onParseSuccess(GsonObjModel<String> response, String result) {
                    // Only a parsed, non-null reply counts as success; it toasts and closes the
                    // screen.
                    if(response != null) {
                        ToastUtil.show("申请成功,请等待后台审核");
                        MerchantRenZhengActivity.this.finish();
                    }
                }
            });
        }

    }


    /**
     * 保存图片的通用代码
     *
     * @param fileFolder 保存位置
     * @param picName    图片名称
     */
    @SuppressLint("DefaultLocale")
    private void SavePic(String fileFolder, String picName) {

        // Writes only when external storage is mounted; otherwise it returns without creating a
        // file.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String urlString = "";
            // The suffix check ignores case, so "a.JPG" is kept as is while "a" becomes "a.jpg".
            if (picName.toLowerCase().endsWith(".jpg")) {
                urlString = fileFolder + "/" + picName;
            } else {
                urlString = fileFolder + "/" + picName + ".jpg";
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(urlString);
                // Reads mBitmap, so the caller must set it first; quality 100 keeps the full JPEG
                // quality.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // Flush and close run in finally, so the stream is released even when opening or
                // compressing fails.
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Last cropped bitmap, set in the CUT_PIC branch just before SavePic reads it.
     */
    private Bitmap mBitmap;
    private String fileName;

    /**
     * Starts the system crop action on the given image with a square 160x160 output. With
     * return-data set, the cropped bitmap comes back in the result extras under "data", which the
     * CUT_PIC branch reads.
     */
    public void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        intent.putExtra("outputX", 160);
        intent.putExtra("outputY", 160);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CUT_PIC);
    }

    /**
     * Each photo area sets flag and passes its own ImageView to the popup, shown at the bottom of
     * ll_group.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (R.id.ll_front == v.getId()) { //上传身份证正面
                flag = 0;
                PicturePopupWindow pop = new PicturePopupWindow(this, mIv_front);
                pop.showAtLocation((View) findViewById(R.id.ll_group), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if(R.id.ll_behind == v.getId()) { //上传身份证反面
                flag = 1;
                PicturePopupWindow pop = new PicturePopupWindow(this, mIv_behind);
                pop.showAtLocation((View) findViewById(R.id.ll_group), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if(R.id.ll_license == v.getId()) { //上传营业执照
                flag = 2;
                PicturePopupWindow pop = new PicturePopupWindow(this, mIv_license);
                pop.showAtLocation((View) findViewById(R.id.ll_group), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
    }

    /**
     * Handles a three-step chain: album or camera, then crop, then save and bind. The category
     * reply is handled separately.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The album result carries the picked image's Uri in data.
        if (requestCode == MOBILE_GET_PIC) { //从相册选取, 返回的Data带图片地址
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                cropPhoto(uri);
            }
        } else if (requestCode == TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                // The camera branch ignores data and crops the fixed file head.jpg in
                // FileUtils.getPicPath().
                File temp = new File(FileUtils.getPicPath()
                        + "/head.jpg");
                Uri uri = Uri.fromFile(temp);
                cropPhoto(uri);
            }

        } else if (requestCode == CUT_PIC) { //裁剪完图界面, 此时data不为空
            // A cancelled crop returns no extras (or no data), so nothing changes and the slot
            // keeps its earlier image.
            if (data != null && data.getExtras() != null) {
                Bundle extras = data.getExtras();
                mBitmap = extras.getParcelable("data");
                if (mBitmap != null) {
                    SimpleDateFormat df = new SimpleDateFormat(
                            "yyyyMMdd_HHmmss");
                    // The pattern gives a 15-character stamp plus ".jpg". Two crops in the same
                    // second get the same name, and the later write replaces the earlier file.
                    fileName = df.format(new Date()) + ".jpg";

                    // fileName already ends in ".jpg", so SavePic keeps it unchanged and writes to
                    // exactly the urlString built next.
                    SavePic(FileUtils.getPicPath(), fileName);
                    // 生成上传的文件
                    String urlString = FileUtils.getPicPath() + "/" + fileName;
                    if (flag == 0) {
                        fileFront = new File(urlString);
                        mLl_front_tip.setVisibility(View.GONE); //隐藏提示图片和文字
                        mIv_front.setVisibility(View.VISIBLE);
                        mIv_front.setImageBitmap(mBitmap);
                    } else if(flag == 1){
                        fileBehind = new File(urlString);
                        mLl_behind_tip.setVisibility(View.GONE);
                        mIv_behind.setVisibility(View.VISIBLE);
                        mIv_behind.setImageBitmap(mBitmap);
                    } else if(flag == 2){
                        fileLicense = new File(urlString);
                        mLl_license_tip.setVisibility(View.GONE);
                        mIv_license.setVisibility(View.VISIBLE);
                        mIv_license.setImageBitmap(mBitmap);
                    }
                }
            }
        } else if(127 == requestCode && 721 == resultCode) {
            mClassifyName = data.getStringExtra("name");
            mTv_classify.setText(mClassifyName);
            mFirstClassifyId = data.getStringExtra("pid");
            mSecondClassifyId = data.getStringExtra("cid");
        }

    }
}
