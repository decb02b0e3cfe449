/*
 * Runs QQ login through the Tencent SDK and reports "openid,nickname,iconUrl" or "0" to native
 * code on the QQ login action. The single instance builds its Tencent client from the qqAppId
 * metadata and the package's file provider authority. startLogin fetches user info at once when
 * the session is valid, otherwise opens login with loginLisenter. SocialLoginModule passes
 * activity results back to that same listener, whose doComplete stores the token and openid before
 * fetching user info.
 */
package com.fenvabex.sociallogin;

import android.app.Activity;
import android.text.TextUtils;

import com.fenvabex.utils.AppInfoUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import wj.utils.WJUtils;

public class QQLogin implements ILogin {

    private Activity mActivity;
    private static QQLogin instance;

    /**
     * Created once in the constructor and used for login, the session check and the user info
     * request.
     */
    private Tencent mTencent ;

    private QQLogin(Activity activity) {
        mActivity = activity;
        String qqAppId = MetaDataUtils.getValueCaseToString("qqAppId");
        String fileProviderAuthority = AppInfoUtils.getPackageName() + ".fileprovider";
        mTencent = Tencent.createInstance(qqAppId, activity.getApplicationContext(), fileProviderAuthority);
    }

    public static QQLogin getInstance(Activity activity) {
        if (instance == null) {
            synchronized (QQLogin.class) {
                instance = new QQLogin(activity);
            }
        }
        return instance;
    }

    @Override
    public void startLogin() {
        LogUtils.D( "start QQ login.");
        if (mTencent == null) {
            LogUtils.D( "mTencent is empty,please check");
            return;
        }
        // A valid session skips the login screen and goes straight to fetching the profile.
        if (mTencent.isSessionValid()) {
            LogUtils.D( "session is valid.");
            getUserInfos();
        } else {
            LogUtils.D( "session is invalid.");
            mTencent.login(mActivity, "all", loginLisenter);
        }
    }
    /**
     * Shared with SocialLoginModule through getLoginLisenter, so the result of the login screen
     * reaches doComplete or doError here; errors and cancels send "0".
     */
    private BaseUiListener loginLisenter = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            LogUtils.D( "doComplete");
            initOpenidAndToken(values);
            getUserInfos();
        }

        @Override
        protected void doError() {
            LogUtils.D( "doError");
            WJUtils.sendMessageToCpp(SocialLoginModule._ACTION_VOID_SOCIAL_QQ_LOGIN, "0");
        }
    };
    public BaseUiListener getLoginLisenter(){
        return loginLisenter;
    }

    /**
     * The token and openid are applied only when all three fields are non-empty; a missing key
     * throws inside the try and leaves the client unchanged, and getUserInfos still runs
     * afterwards.
     */
    private void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Requests the profile with the client's current token; cancel or error sends "0".
     */
    private void getUserInfos() {
        DefaultUiListener uiListener = new DefaultUiListener() {
            @Override
            public void onCancel() {
                WJUtils.sendMessageToCpp(SocialLoginModule._ACTION_VOID_SOCIAL_QQ_LOGIN, "0");
            }

            @Override
            public void onError(UiError e) {
                WJUtils.sendMessageToCpp(SocialLoginModule._ACTION_VOID_SOCIAL_QQ_LOGIN, "0");
            }

            @Override
            public void onComplete(Object response) {
                JSONObject obj = (JSONObject) response;
                String icon = "";
                // The icon is read from figureurl_qq_2 only when a figureurl key exists, otherwise
                // it stays empty.
                if (obj.has("figureurl")) {
                    try {
                        icon = obj.getString("figureurl_qq_2");
                    } catch (JSONException ignored) {
                    }
                }
                String name = "";
                try {
                    name = obj.getString("nickname");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Example: openid "ABC", nickname "Ann" and no figureurl give "ABC,Ann,".
                WJUtils.sendMessageToCpp(SocialLoginModule._ACTION_VOID_SOCIAL_QQ_LOGIN,
                        mTencent.getOpenId() + "," + name + "," + icon);
            }
        };
        UserInfo info = new UserInfo(mActivity, mTencent.getQQToken());
        info.getUserInfo(uiListener);
    }

}
