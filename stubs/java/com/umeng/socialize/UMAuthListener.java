/*
 * Stand-in for Umeng Social's UMAuthListener (a sign-in service; plain stand-in). With the
 * stand-in UMShareAPI only onCancel is ever called: sign-in never succeeds.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
