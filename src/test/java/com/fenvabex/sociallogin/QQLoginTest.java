/*
 * Checks when a QQ login answer replaces the session. After a sign-in, answers with an empty token
 * or with no expiry keep it and still report the first profile. A full answer takes over, and its
 * profile fetch fails.
 */
package com.fenvabex.sociallogin;

import static com.fenvabex.sociallogin.SocialLoginModuleTest.QQ_ACCOUNT;
import static com.fenvabex.sociallogin.SocialLoginModuleTest.answer;
import static com.fenvabex.sociallogin.SocialLoginModuleTest.screen;
import static org.junit.Assert.assertEquals;

import com.fenvabex.GameHarness;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import host.NativeGame;

public class QQLoginTest extends GameHarness {

    @Test
    public void sessionChangesOnlyWithTokenExpiryAndOpenid() throws Exception {
        send(21202, "");
        answer(activity, screen(activity, 11101), QQ_ACCOUNT);
        BaseUiListener listener = QQLogin.getInstance(activity).getLoginLisenter();
        // An empty or missing value keeps the session that the server issued.
        listener.onComplete(new JSONObject().put("access_token", "").put("expires_in", "60").put("openid", "q2"));
        listener.onComplete(new JSONObject().put("access_token", "t").put("openid", "q2"));
        // A complete answer replaces it; the server did not issue this one.
        listener.onComplete(new JSONObject().put("access_token", "t").put("expires_in", "60").put("openid", "q2"));
        String profile = "21202 q1,Ann,http://q/a.png";
        // The sign-in and the two kept-session answers each report the profile; the replaced
        // session reports 0, as a cancelled sign-in does.
        assertEquals(List.of(profile, profile, profile, "21202 0"), NativeGame.received);
    }
}
