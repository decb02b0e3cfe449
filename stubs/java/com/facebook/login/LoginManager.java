package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's sign-in and its server (a sign-in service, not rebuilt).
 * logInWithPublishPermissions opens Facebook's sign-in screen, another app's; its answer, the
 * account that the player signed in with as JSON in the extra "account", comes back as an
 * activity result, and the server issues a token for it.
 */
public class LoginManager {

    static final int REQUEST_CODE = 64206;
    private static final long TOKEN_LIFE_MILLIS = 60L * 24 * 3600 * 1000;
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<LoginResult> callback) {
        manager.registerCallback(REQUEST_CODE, (resultCode, data) -> onResult(resultCode, data, callback));
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent("com.facebook.LOGIN")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions)), REQUEST_CODE);
    }

    /**
     * Cancel: onCancel. An account with an id: a new current token and onSuccess. Anything else:
     * onError.
     */
    private void onResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
            return;
        }
        try {
            JSONObject account = new JSONObject(data.getStringExtra("account"));
            account.getString("id");
            AccessToken token = new AccessToken(UUID.randomUUID().toString(),
                    System.currentTimeMillis() + TOKEN_LIFE_MILLIS);
            AccessToken.ISSUED.put(token.getToken(), account);
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        } catch (Exception e) {
            callback.onError(new FacebookException(e.toString()));
        }
    }
}
