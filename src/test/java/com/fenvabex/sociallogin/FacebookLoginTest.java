/*
 * Checks the Facebook sign-in for action 21203 after its screen. The profile is reported as name,
 * id and picture URL, and nothing is sent when the profile request fails.
 */
package com.fenvabex.sociallogin;

import static com.fenvabex.sociallogin.SocialLoginModuleTest.screen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.fenvabex.GameHarness;

import org.junit.Test;

import java.util.List;

import host.NativeGame;

public class FacebookLoginTest extends GameHarness {

    private void signIn(String account) {
        send(21203, "");
        shadowOf(activity).receiveResult(screen(activity, 64206), Activity.RESULT_OK, new Intent().putExtra("account", account));
    }

    @Test
    public void profileWithoutPictureHasAnEmptyUrl() {
        signIn("{\"id\":\"7\",\"name\":\"Bo\"}");
        idle();
        assertEquals(List.of("21203 Bo,7,"), NativeGame.received);
    }

    @Test
    public void failedProfileRequestSendsNothing() {
        signIn("{\"id\":\"7\",\"name\":\"Bo\"}");
        AccessToken.ISSUED.clear();
        idle();
        assertEquals(List.of(), NativeGame.received);
    }
}
