/*
 * Stand-in for the WeChat SDK's BaseResp (a sign-in service; plain stand-in): the WeChat app's
 * answer. A response travels in an Intent's extras under the KEY_* names below (this stand-in's
 * own names); IWXAPI.handleIntent reads them.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    public static final String KEY_ERR_CODE = "wxstandin.resp.errCode";
    public static final String KEY_ERR_STR = "wxstandin.resp.errStr";
    public static final String KEY_TRANSACTION = "wxstandin.resp.transaction";

    public int errCode;
    public String errStr;
    public String transaction;

    protected void fromBundle(Bundle bundle) {
        if (bundle != null) {
            errCode = bundle.getInt(KEY_ERR_CODE, ErrCode.ERR_COMM);
            errStr = bundle.getString(KEY_ERR_STR);
            transaction = bundle.getString(KEY_TRANSACTION);
        } else {
            errCode = ErrCode.ERR_COMM;
        }
    }
}
