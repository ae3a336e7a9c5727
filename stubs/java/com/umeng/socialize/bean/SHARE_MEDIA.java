/*
 * Stand-in for Umeng Social's SHARE_MEDIA (a share and sign-in service; plain stand-in): the
 * platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Five platforms only; the real enum lists many more.
     */
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
