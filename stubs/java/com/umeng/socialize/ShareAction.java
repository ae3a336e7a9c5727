/*
 * Stand-in for Umeng Social's ShareAction (a share service; plain stand-in): collects what the app
 * sets, but no platform app is there to share to, so open() and share() end as a cancelled share:
 * every listener gets onCancel on the main thread, for the platform set with setPlatform, or else
 * the first platform of the display list (null when neither was given).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private SHARE_MEDIA platform;
    private String text;
    private String title;
    private String targetUrl;
    private UMImage media;
    private final List<UMShareListener> listeners = new ArrayList<UMShareListener>();

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list == null ? new SHARE_MEDIA[0] : list;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        listeners.clear();
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    public ShareAction setListenerList(UMShareListener... list) {
        listeners.clear();
        if (list != null) {
            for (UMShareListener l : Arrays.asList(list)) {
                if (l != null) {
                    listeners.add(l);
                }
            }
        }
        return this;
    }

    /** Opens the share board over the display list; the board is dismissed without sharing. */
    public void open() {
        cancel();
    }

    /** Shares straight to the set platform; the platform app is not there, so nothing is shared. */
    public void share() {
        cancel();
    }

    private void cancel() {
        final SHARE_MEDIA which = platform != null ? platform : (displayList.length > 0 ? displayList[0] : null);
        final List<UMShareListener> targets = new ArrayList<UMShareListener>(listeners);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (UMShareListener l : targets) {
                    l.onCancel(which);
                }
            }
        });
    }
}
