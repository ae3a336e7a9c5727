/*
 * Stand-in for the WeChat SDK's SendAuth (a sign-in service; plain stand-in): the sign-in request
 * and its answer. Resp(Bundle) reads the answer from an Intent's extras (see BaseResp's KEY_*
 * names and KEY_CODE/KEY_STATE here); a missing bundle gives ERR_COMM.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public static final String KEY_CODE = "wxstandin.sendauth.code";
        public static final String KEY_STATE = "wxstandin.sendauth.state";

        public String code;
        public String state;

        public Resp(Bundle bundle) {
            fromBundle(bundle);
            if (bundle != null) {
                code = bundle.getString(KEY_CODE);
                state = bundle.getString(KEY_STATE);
            }
        }
    }
}
