package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK's profile request (a sign-in service, not rebuilt): the stand-in server
 * answers with the account that the session was issued for, and errs for any other session.
 */
public class UserInfo {

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(DefaultUiListener listener) {
        JSONObject account = QQToken.ISSUED.get(mToken.accessToken);
        if (account == null || !account.optString("openid").equals(mToken.openId)) {
            listener.onError(new UiError(100030, "session not issued"));
        } else {
            listener.onComplete(account);
        }
    }
}
