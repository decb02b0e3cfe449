package com.fenvabex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.fenvabex.GameHarness;
import com.fenvabex.modules.ModuleProvider;

import org.junit.Test;

import java.util.List;

import host.NativeGame;

public class GameStartTest extends GameHarness {

    @Test
    public void activityHandsNativeMessagesToEveryModule() {
        assertSame(activity, ModuleProvider.get().getActivity());
        // TalkingModule has the Activity: it asks for the microphone.
        send(45, "0.5,0.3,1.0,1,0.8");
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // SocialLoginModule has it too: WeChat is not installed.
        send(21201, "");
        assertEquals(List.of("21201 1"), NativeGame.received);
    }
}
