/*
 * Stand-in for Umeng Social's UMShareAPI (a sign-in and share service; plain stand-in): no
 * platform app is there to answer, so doOauthVerify answers onCancel (action ACTION_AUTHORIZE) on
 * the main thread, and onActivityResult has nothing to pass on.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    /** The action code given to UMAuthListener for a sign-in. */
    public static final int ACTION_AUTHORIZE = 0;

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel(platform, ACTION_AUTHORIZE);
            }
        });
    }

    /**
     * Empty here; the real UMShareAPI hands the result to the platform SDK, which then answers the
     * waiting listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
