/*
 * Popup menu with two ways to get a picture: pick one from the device gallery or take one with the
 * camera. Each choice starts an activity for result on the host Activity, so the image reaches
 * that Activity's onActivityResult, not this class, tagged with request code 1 or 2. The
 * constructor inflates the menu, installs the opacity-restoring dismiss listener, finds the views,
 * attaches this class as their click listener, then dims the activity. Every click path ends in
 * dismiss.
 */
package com.velderel.iwant.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velderel.iwant.R;
import com.velderel.iwant.util.FileUtils;

import java.io.File;

public class PicturePopupWindow extends PopupWindow implements View.OnClickListener {

    private View conentView;

    private final static String tag = "PicCutMenuPopupWindow";

    /**
     * The host Activity's onActivityResult tells the two sources apart by these codes. They are
     * private here, so the Activity must use the same literal values 1 and 2.
     */
    private static final int MOBILE_GET_PIC = 1;// 手机相册
    private static final int TAKE_PHOTO = 2;// 照相

    private TextView mTv_mobile_pic;

    private TextView mTv_take_photo;

    private TextView mTv_cancel;

    private ImageView mImage;

    private ImageView mSpace;

    private Activity context;

    public PicturePopupWindow(Activity context, ImageView imageView) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popup_pic_cut_menu, null);
        context.getWindowManager().getDefaultDisplay().getHeight();
        context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置SelectPicPopupWindow的View
        this.setContentView(conentView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击popwindow以外区域消失
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationPreview);
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = context.getWindow().getAttributes();
                params.alpha = 1f;
                context.getWindow().setAttributes(params);
            }
        });

        // setUpViews must run before setUpListener, because the listener step dereferences the
        // view fields that setUpViews fills in.
        setUpViews();
        setUpListener();
        setUpData();
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 0.8f;
        context.getWindow().setAttributes(params);

    }

    private void setUpViews() {

        mSpace = (ImageView) conentView.findViewById(R.id.iv_space);
        mTv_mobile_pic = (TextView) conentView.findViewById(R.id.tv_mobile_get_pic);
        mTv_take_photo = (TextView) conentView.findViewById(R.id.tv_take_photo);
        mTv_cancel = (TextView) conentView.findViewById(R.id.tv_cancel);

    }

    private void setUpListener() {
        // Tapping the blank space view acts as a tap outside the menu and simply closes it.
        mSpace.setOnClickListener(this);
        mTv_mobile_pic.setOnClickListener(this);
        mTv_take_photo.setOnClickListener(this);
        mTv_cancel.setOnClickListener(this);
    }

    private void setUpData() {

    }


    @Override
    public void onClick(View v) {
        if (R.id.iv_space == v.getId()) {
            dismiss();
        } else if (R.id.tv_mobile_get_pic == v.getId()) {
            // 开启手机图库:
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            // ACTION_PICK over the external images collection, restricted to image MIME types,
            // lets the user choose an existing photo; the choice comes back in the result Intent's
            // data.
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            context.startActivityForResult(intent, MOBILE_GET_PIC);
            // Dismissing right after starting the picker restores the host's opacity through the
            // dismiss listener.
            dismiss();
        } else if (R.id.tv_take_photo == v.getId()) {
            // 开启照相机:
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT tells the camera app to write the full image to head.jpg inside
            // FileUtils.getPicPath(). Every capture uses that same file name, so the Activity has
            // to read the photo from that path rather than from the result Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(FileUtils.getPicPath(), "head.jpg")));
            context.startActivityForResult(intent, TAKE_PHOTO);
            dismiss();
        } else if (R.id.tv_cancel == v.getId()) {
            dismiss();
        }
    }

}
