/*
 * Stand-in for the QQ SDK's Tencent (a sign-in service; plain stand-in): no QQ app is there to
 * sign in with, so login answers onCancel on the main thread and a session is never made by it.
 * isSessionValid is true only once an open id and an unexpired access token were set by hand.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final QQToken token;
    private long expiresAt;

    private Tencent(String appId) {
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return token.getOpenId() != null && token.getAccessToken() != null
                && System.currentTimeMillis() < expiresAt;
    }

    /**
     * The QQ SDK's login opens QQ or a web sign-in and can end in onComplete or onError; here the
     * activity and scope go unused.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel();
                }
            });
        }
        return 0;
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null);
        expiresAt = 0;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    /** expiresIn is in seconds from now, as a decimal string. */
    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken);
        long seconds;
        try {
            seconds = Long.parseLong(expiresIn.trim());
        } catch (RuntimeException e) {
            seconds = 0;
        }
        expiresAt = System.currentTimeMillis() + seconds * 1000L;
    }

    public QQToken getQQToken() {
        return token;
    }
}
