/*
 * Stand-in for the QQ SDK's IUiListener (a sign-in service; plain stand-in). With the stand-in
 * Tencent and UserInfo only onCancel is ever called.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
