package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the QQ SDK's entry point and its sign-in server (a sign-in service, not rebuilt).
 * login opens QQ's sign-in screen, another app's, for request code 11101; its answer, the account
 * that the player signed in with as JSON in the extra "account", comes back as an activity
 * result, and the server issues a session for it.
 */
public class Tencent {

    private final String mAppId;
    private final QQToken mToken = new QQToken();

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return mToken.accessToken != null && mToken.openId != null
                && System.currentTimeMillis() < mToken.expiresAt;
    }

    public void login(Activity activity, String scope, DefaultUiListener listener) {
        activity.startActivityForResult(new Intent("com.tencent.qq.LOGIN")
                .putExtra("appId", mAppId).putExtra("scope", scope), 11101);
    }

    public void setAccessToken(String token, String expiresIn) {
        mToken.accessToken = token;
        mToken.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public void setOpenId(String openId) {
        mToken.openId = openId;
    }

    public String getOpenId() {
        return mToken.openId;
    }

    public QQToken getQQToken() {
        return mToken;
    }

    /**
     * Cancel: onCancel. An empty account: onComplete with an empty answer. An account: a new
     * session (access_token, expires_in, openid). An answer that cannot be read: onError.
     */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, DefaultUiListener listener) {
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
            return;
        }
        try {
            JSONObject account = new JSONObject(data.getStringExtra("account"));
            JSONObject answer = new JSONObject();
            if (account.length() > 0) {
                String token = UUID.randomUUID().toString();
                answer.put("access_token", token).put("expires_in", "7776000")
                        .put("openid", account.getString("openid"));
                QQToken.ISSUED.put(token, account);
            }
            listener.onComplete(answer);
        } catch (Exception e) {
            listener.onError(new UiError(-1, e.toString()));
        }
    }
}
