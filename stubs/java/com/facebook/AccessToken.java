package com.facebook;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's token (a sign-in service, not rebuilt). ISSUED is the stand-in
 * server's side: each token it issued, with the account it was issued for.
 */
public class AccessToken {

    public static final Map<String, JSONObject> ISSUED = new HashMap<>();
    private static AccessToken current;

    private final String mToken;
    private final long mExpires;

    public AccessToken(String token, long expires) {
        mToken = token;
        mExpires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return mToken;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= mExpires;
    }
}
