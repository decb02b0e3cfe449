package com.tencent.connect.auth;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the QQ SDK's session (a sign-in service, not rebuilt): token, openid and when it
 * expires. ISSUED is the stand-in server's side: each token it issued, with its account.
 */
public class QQToken {

    public static final Map<String, JSONObject> ISSUED = new HashMap<>();

    public String accessToken;
    public String openId;
    public long expiresAt;
}
