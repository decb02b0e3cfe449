/*
 * Covers the sign-in routes for actions 21201 (WeChat), 21202 (QQ) and 21203 (Facebook), and the
 * passing of other actions to the iap module. The static screen and answer helpers are shared with
 * the QQ and Facebook tests. screen takes the next screen opened for a result and checks its
 * request code, and answer replies to that screen as the player would, then runs the main looper.
 * A cancelled sign-in reports 0, and a finished one reports the profile as a comma-separated line.
 * Once a session or token is current, repeating the action skips the screen.
 */
package com.fenvabex.sociallogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.fenvabex.GameHarness;
import com.fenvabex.utils.LogUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import host.NativeGame;

public class SocialLoginModuleTest extends GameHarness {

    /**
     * For the profile QQ's picture is taken from figureurl_qq_2, not figureurl, as the expected
     * lines show.
     */
    static final String QQ_ACCOUNT = "{\"openid\":\"q1\",\"nickname\":\"Ann\",\"figureurl\":\"f\",\"figureurl_qq_2\":\"http://q/a.png\"}";
    static final String FACEBOOK_ACCOUNT = "{\"id\":\"7\",\"name\":\"Bo\",\"picture\":{\"data\":{\"url\":\"http://f/b.png\"}}}";

    /** The sign-in screen that was opened for a result. */
    static Intent screen(Activity activity, int requestCode) {
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // A wrong request code fails here, before any result is delivered.
        assertEquals(requestCode, screen.requestCode);
        return screen.intent;
    }

    /** The player signs in with the account on the screen, or cancels it. */
    static void answer(Activity activity, Intent screen, String account) {
        // A null account stands for a cancel: RESULT_CANCELED with no data.
        shadowOf(activity).receiveResult(screen, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                account == null ? null : new Intent().putExtra("account", account));
        // Runs the main looper so the callbacks and any profile request finish before the test
        // reads NativeGame.received.
        idle();
    }

    @Test
    public void weChatSignInReportsOnceOnReturn() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // WeChat is installed first; the sign-in request then goes out as an Intent aimed at its
        // package.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        send(21201, "");
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getPackage());
        assertEquals("snsapi_userinfo", request.getStringExtra("scope"));
        assertEquals(activity.getPackageName(), request.getStringExtra("state"));
        // After a second on the looper the player comes back twice, yet only one report arrives,
        // with 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.pause().resume();
        controller.pause().resume();
        assertEquals(List.of("21201 0"), NativeGame.received);
    }

    @Test
    public void qqSignInFetchesTheProfile() {
        send(21202, "");
        answer(activity, screen(activity, 11101), null);
        send(21202, "");
        answer(activity, screen(activity, 11101), QQ_ACCOUNT);
        // The session is now valid: no screen, the profile at once.
        send(21202, "");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(List.of("21202 0", "21202 q1,Ann,http://q/a.png", "21202 q1,Ann,http://q/a.png"), NativeGame.received);
    }

    @Test
    public void facebookSignInFetchesTheProfile() {
        send(21203, "");
        answer(activity, screen(activity, 64206), null);
        send(21203, "");
        answer(activity, screen(activity, 64206), FACEBOOK_ACCOUNT);
        // The token is still current: no screen, the profile with it.
        send(21203, "");
        // The profile is fetched with the stored token on the looper, so idle() is needed before
        // checking.
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(List.of("21203 0", "21203 Bo,7,http://f/b.png", "21203 Bo,7,http://f/b.png"), NativeGame.received);
    }

    @Test
    public void otherActionsGoToTheIapModule() {
        send(99, "x");
        // Action 99 has no sign-in route; its arrival in the iap module shows only in the log.
        assertTrue(ShadowLog.getLogsForTag(LogUtils.TAG).stream().anyMatch(log -> log.msg.equals("iap module: action 99 x")));
    }
}
