/*
 * Shows an invite QR image loaded from a fixed server path and lets the user share an invite link
 * to one of four social targets. On creation it starts a POST whose reply fills the three share
 * fields asynchronously. Until that reply arrives and parses, onClick ignores taps, because all
 * three fields must be non-null. Each tap maps a view id to a SHARE_MEDIA constant and builds a
 * Umeng ShareAction from the fetched title, text and URL plus the launcher icon.
 */
package com.velderel.iwant.activity.personal;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.core.utils.ImageUtils;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.ShareModel;
import com.velderel.iwant.util.ToastUtil;

public class MyShareActivity extends BaseActivity {

    private ImageView mIv_erweima;
    /**
     * Title, body and target URL are null until getShareContent's response sets them, and while
     * any is null the share buttons do nothing.
     */
    private String mShareTitle;
    private String mShareContent;
    private String mShareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_share);

        setTitle("邀请好友");
        mIv_erweima = (ImageView) findViewById(R.id.iv_erweima);
        ImageUtils.getInstance(this).setImage(mIv_erweima,
                "http://203.0.113.1:8080/Phpqrcode/invite_code.png");
        findViewById(R.id.iv_weichat).setOnClickListener(this);
        findViewById(R.id.iv_qzone).setOnClickListener(this);
        findViewById(R.id.iv_qq).setOnClickListener(this);
        findViewById(R.id.iv_weicircle).setOnClickListener(this);
        // The fetch starts after the listeners are attached, so a tap that comes before the reply
        // is simply ignored.
        getShareContent();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // All three must be set. A failed or unparsed request leaves them null, and every later
        // tap is then dropped with no message.
        if (mShareTitle != null
                && mShareContent != null
                && mShareUrl != null) {
            int i = v.getId();
            if (R.id.iv_weichat == i) {
                share(SHARE_MEDIA.WEIXIN);
            } else if (R.id.iv_qzone == i) {
                share(SHARE_MEDIA.QZONE);
            } else if (R.id.iv_qq == i) {
                share(SHARE_MEDIA.QQ);
            } else if (R.id.iv_weicircle == i) {
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs this forwarded result to finish the platform round trip and call the
        // listener built in share.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 分享
     */
    private void share(SHARE_MEDIA platForm) {
        // The launcher icon is decoded again on every share and attached as the image.
        UMImage image = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        new ShareAction(this)
                .setPlatform(platForm)
                .withTitle(mShareTitle)
                .withText(mShareContent)
                .withTargetUrl(mShareUrl)
                .withMedia(image)
                .setCallback(new UMShareListener() {
                    // Success shows nothing; only error and cancel give the user feedback.
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable throwable) {
                        ToastUtil.show("分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        ToastUtil.show("您取消了分享");
                    }
                })
                .share();
    }

    /**
     * 获取分享内容
     */
    private void getShareContent() {
        RequestParams params = new RequestParams();
        // The request sends empty params, and the reply is parsed as a wrapper around a
        // ShareModel.
        HttpRequestFactory.sendPostRequest(this, "http://203.0.113.1:8080/index.php/api5/woyao/site_set", params, new HttpRequestAdapter<GsonObjModel<ShareModel>>() {
            @Override
            public void onParseSuccess(GsonObjModel<ShareModel> response, String result) {
                if (response != null) {
                    // The wrapper's resultCode field holds the model itself, not a status value.
                    ShareModel model = response.resultCode;
                    mShareTitle = model.site_name;
                    mShareContent = model.site_desc;
                    mShareUrl = model.webURL;
                }
            }
        });
    }
}
