/*
 * Runs Facebook login for the native game and reports the outcome with WJUtils.sendMessageToCpp on
 * the Facebook login action. One lazily created instance holds the activity and a CallbackManager
 * registered with LoginManager; the hosting module must pass onActivityResult to it so the
 * registered callback fires. On success, or when a current unexpired token exists, a Graph "me"
 * request fetches id, name and picture and sends "name,id,url"; cancel and error send "0".
 */
package com.fenvabex.sociallogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fenvabex.utils.LogUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import wj.utils.WJUtils;

public class FacebookLogin implements ILogin {

    /**
     * Taken from the first getInstance call; later calls with another activity keep this one.
     */
    private Activity mActivity;
    private static FacebookLogin instance;
    /**
     * Gets login results only through onActivityResult; without that call the registered callback
     * never runs.
     */
    private CallbackManager manager;

    private FacebookLogin(Activity activity) {
        mActivity = activity;
        // 初始化SDK
        FacebookSdk.sdkInitialize(mActivity, new FacebookSdk.InitializeCallback() {
            @Override
            public void onInitialized() {
                LogUtils.D("FacebookSdk init");
            }
        });
        // 初始化callBackManager
        manager = CallbackManager.Factory.create();
        // 注册回调
        LoginManager.getInstance().registerCallback(manager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken accessToken = loginResult.getAccessToken();
                        getUserInfo(accessToken);
                    }

                    @Override
                    public void onCancel() {
                        WJUtils.sendMessageToCpp(SocialLoginModule._ACTION_VOID_SOCIAL_FACEBOOK_LOGIN, "0");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        LogUtils.E("login facebook failed:" + error.toString());
                        WJUtils.sendMessageToCpp(SocialLoginModule._ACTION_VOID_SOCIAL_FACEBOOK_LOGIN, "0");
                    }
                });
    }

    /**
     * Runs asynchronously; when the Graph callback gets a null object nothing is sent to native
     * code.
     */
    private void getUserInfo(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (object != null) {
                            String icon = "";
                            String openid = "";
                            String nickName = "";
                            try {
                                nickName = object.getString("name");
                                openid = object.getString("id");
                                // picture and data are read with opt methods, so a missing picture
                                // leaves icon empty instead of throwing, while name and id are
                                // required.
                                JSONObject picture = object.optJSONObject("picture");
                                if (picture != null) {
                                    JSONObject data = picture.optJSONObject("data");
                                    if (data != null) {
                                        icon = data.getString("url");
                                    }
                                }
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            // Example: name "Ann", id "123" and no picture give "Ann,123," with an
                            // empty last field.
                            String result = nickName + "," + openid + "," + icon;
                            LogUtils.D( "get user info success.");
                            WJUtils.sendMessageToCpp(SocialLoginModule._ACTION_VOID_SOCIAL_FACEBOOK_LOGIN,
                                    result);
                        }
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Builds the instance on first use only; the activity passed on later calls is ignored.
     */
    public static FacebookLogin getInstance(Activity activity) {
        if (instance == null) {
            synchronized (FacebookLogin.class) {
                instance = new FacebookLogin(activity);
            }
        }
        return instance;
    }

    @Override
    public void startLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // With a current, unexpired token the profile is fetched with it, without a new login.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (!isLoggedIn) {
            LoginManager.getInstance().logInWithPublishPermissions(mActivity, Arrays.asList("public_profile"));
        } else {
            getUserInfo(accessToken);
        }
    }

    /**
     * SocialLoginModule calls this for every activity result when facebookAppId metadata is set.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        manager.onActivityResult(requestCode, resultCode, data);
    }

}
