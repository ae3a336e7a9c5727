/*
 * Stand-in for the WeChat SDK's WXAPIFactory (a sign-in service; plain stand-in). The API it makes
 * sees no WeChat app on the device: isWXAppInstalled is false and sendReq sends nothing and returns
 * false, so a WeChat sign-in never gets an answer. handleIntent passes on an answer only when the
 * intent carries one (BaseResp.KEY_ERR_CODE in its extras), as a SendAuth.Resp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(appId);
    }

    private static final class Api implements IWXAPI {
        private String appId;

        Api(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || handler == null || !extras.containsKey(BaseResp.KEY_ERR_CODE)) {
                return false;
            }
            handler.onResp(new SendAuth.Resp(extras));
            return true;
        }
    }
}
