/*
 * Stand-in for Umeng Social's UMShareListener (a share service; plain stand-in). With the
 * stand-in ShareAction only onCancel is ever called.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
