/*
 * Sends native login requests to the WeChat, QQ and Facebook login singletons and passes every
 * other action to the IAP base module. The activity stored in onActivityCreate is what the
 * singletons keep from their first getInstance call. onActivityResult forwards QQ request codes to
 * the Tencent SDK and, when facebookAppId metadata is set, every result to FacebookLogin.
 * isSendMessage, cleared by WXLogin shortly after a WeChat request, makes the next resume report
 * "0" for WeChat login.
 */
package com.fenvabex.sociallogin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvabex.iap.AbstractGameIapModule;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.tencent.tauth.Tencent;

import wj.utils.WJUtils;

public class SocialLoginModule extends AbstractGameIapModule {

    private Activity mActivity;
    public static final int _ACTION_VOID_SOCIAL_WECHAT_LOGIN = 21201;
    public static final int _ACTION_VOID_SOCIAL_QQ_LOGIN = 21202;
    public static final int _ACTION_VOID_SOCIAL_FACEBOOK_LOGIN = 21203;
    /**
     * Shared with WXLogin: false means a WeChat request was sent and its return has not been
     * reported yet.
     */
    public static boolean isSendMessage = true;


    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        mActivity = ModuleProvider.get().getActivity();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // Example: the player comes back from WeChat, the flag is false, so "0" is sent once and
        // the flag goes back to true.
        if (!isSendMessage) {
            WJUtils.sendMessageToCpp(_ACTION_VOID_SOCIAL_WECHAT_LOGIN, "0");
            isSendMessage = !isSendMessage;
        }
    }

    @Override
    public void onReceiveCppMessage(int action, String message) {
        switch (action) {
            case _ACTION_VOID_SOCIAL_WECHAT_LOGIN:
                WXLogin.getInstance(mActivity).startLogin();
                return;
            case _ACTION_VOID_SOCIAL_QQ_LOGIN:
                QQLogin.getInstance(mActivity).startLogin();
                return;
            case _ACTION_VOID_SOCIAL_FACEBOOK_LOGIN:
                FacebookLogin.getInstance(mActivity).startLogin();
                return;
            default:
                super.onReceiveCppMessage(action, message);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.D("onActivityResult" + requestCode + "|" + resultCode);
        // Request codes used by the Tencent SDK for QQ login results
        if (requestCode == 11101 || requestCode == 10102) {
            // Results go to the same listener instance that QQLogin.startLogin passed to the SDK.
            Tencent.onActivityResultData(requestCode, resultCode, data,
                    QQLogin.getInstance(mActivity).getLoginLisenter());
        }
        String facebookAppId = MetaDataUtils.getStringValue("facebookAppId");
        // Without facebookAppId metadata FacebookLogin is never created here, so its SDK setup is
        // skipped.
        if (!TextUtils.isEmpty(facebookAppId)) {
            FacebookLogin.getInstance(mActivity).onActivityResult(requestCode, resultCode,
                    data);
        }
        // The base module still gets every result, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
