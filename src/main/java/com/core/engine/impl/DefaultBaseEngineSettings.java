/*
 * Supplies the plain defaults for the engine settings: the request URL is the pattern itself, and
 * no dialog, base URL, upload URL, URL-pattern class or placeholder image is set.
 */
package com.core.engine.impl;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.core.activity.BaseActivity;

public class DefaultBaseEngineSettings implements BaseActivity.BaseEngineSettings {

    private Context context;

    public DefaultBaseEngineSettings(Context context) {
        this.context = context;
    }

    @Override
    public String getRequestUrl(String baseUrl, String urlPattener) {
        return urlPattener;
    }

    @Override
    public Dialog getLoadingDialog() {
        return null;
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Returns a new Handler on each call, bound to the looper of the calling thread.
     */
    @Override
    public Handler getHandler() {
        return new Handler();
    }

    @Override
    public String getUploadUrl() {
        return null;
    }

    @Override
    public String getBaseUrl() {
        return null;
    }

    @Override
    public Class<?> getDeclareUrlPattenerClass() {
        // Null makes sendMessage use the plain POST path.
        return null;
    }

    @Override
    public String onPreParse(String result) {
        return result;
    }

    /**
     * 0 means no image; BaseEngineSupport shows a transparent drawable instead.
     */
    @Override
    public int getRequestWaitingBitmapResource() {
        return 0;
    }

    @Override
    public int getRequestNoNetBitmapResource() {
        return 0;
    }

    @Override
    public int getRequestConnectTimeOutBitmapResource() {
        return 0;
    }

    @Override
    public int getRequestServerErrorBitmapResource() {
        return 0;
    }

    @Override
    public int getRequestNoDataBitmapResource() {
        return 0;
    }

}
