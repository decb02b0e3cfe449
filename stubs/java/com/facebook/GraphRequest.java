package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's Graph "me" request and its server (a sign-in service, not
 * rebuilt): it answers, on the main thread, the fields asked for from the account that the token
 * was issued for, and a null object for a token that it did not issue.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken mToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        mToken = token;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject account = AccessToken.ISSUED.get(mToken.getToken());
            JSONObject me = null;
            if (account != null) {
                try {
                    me = new JSONObject(account, mParameters.getString("fields").split(","));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            mCallback.onCompleted(me, new GraphResponse());
        });
    }
}
