/*
 * Drives the talking feature through the actions the native game sends and checks three things:
 * the events sent back, the samples played and the microphone permission flow. Action 45 starts
 * listening, 46 stops listening, 47 replays at a pitch and 48 stops playback. Most tests script
 * what the microphone hears, then read the native messages kept in NativeGame.received and the
 * entries of played, each a sample count and a sample rate. Every test except the one that walks
 * through the prompt grants RECORD_AUDIO first.
 */
package com.fenvabex.modules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import com.fenvabex.GameHarness;
import com.fenvabex.R;
import com.fenvabex.game.GameActivity;
import com.fenvabex.media.LBTalking;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import host.NativeGame;

public class TalkingModuleTest extends GameHarness {

    /**
     * Settings sent with action 45; the tests pass them through and check none of their fields.
     */
    private static final String TALK = "0.5,0.3,1.0,1,0.8";
    /** Quiet, a spoken stretch of 20 buffers, quiet: a take of 30 buffers. */
    private static final int[] SPEECH = script(buffers(10, 300), buffers(20, 8000), buffers(15, 300));
    /**
     * Of the 45 buffers SPEECH feeds, the take played back holds 30, so this is the count each
     * playback of a take is expected to report.
     */
    private static final int TAKE_SAMPLES = 30 * LBTalking.BUFFER_SAMPLES;

    /** A game whose package name asks for the blow check. */
    public static class CandyCarnivalActivity extends GameActivity {
        /**
         * Only the package name differs from GameActivity.
         */
        @Override
        public String getPackageName() {
            return "com.fenvabex.candycarnival.test";
        }
    }

    private void grant() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** The player answers the system prompt, which returns its answer as the system does. */
    private void answerPrompt(int result) {
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        // Fails unless the prompt that was opened asked for RECORD_AUDIO alone.
        assertArrayEquals(permissions, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The grant is applied to the app before the result arrives, so the permission state
        // already matches the answer when the code reads it.
        if (result == PackageManager.PERMISSION_GRANTED) {
            grant();
        }
        // Replying to the prompt's intent with these two extras is how the platform's permission
        // screen answers; Activity turns them into an onRequestPermissionsResult call.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
    }

    @Test
    public void talkPlaysEachTakeBackAndListensOn() throws Exception {
        grant();
        // Two scripts back to back give two takes: after the first is played back, listening goes
        // on and hears the second.
        hear(script(SPEECH, SPEECH));
        send(45, TALK);
        awaitNative("-1 stoped", 2);
        // Each take is reported as a started and stoped pair around its playback.
        assertEquals(Arrays.asList("-1 started", "-1 stoped", "-1 started", "-1 stoped"), NativeGame.received);
        assertEquals(2, played.size());
        assertArrayEquals(new int[] {TAKE_SAMPLES, LBTalking.SAMPLE_RATE}, played.get(0));
        // Playback goes out through the speakerphone.
        assertTrue(((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
    }

    @Test
    public void permissionIsAskedForThenDeniedOrGranted() throws Exception {
        send(45, TALK);
        answerPrompt(PackageManager.PERMISSION_DENIED);
        // A denial shows a toast with the denied-permission string.
        assertEquals(activity.getString(R.string.failed_record_audio_permission_denied), ShadowToast.getTextOfLatestToast());

        // After a denial the rationale comes first, then the prompt again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        send(45, TALK);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permission_rationale_record_audio), shadowOf(rationale).getMessage());
        // Accepting the rationale brings the prompt back, once idle() has run the main looper.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Scripted before the grant, so the reads that follow the grant hear a take.
        hear(SPEECH);
        answerPrompt(PackageManager.PERMISSION_GRANTED);
        awaitNative("-1 stoped", 1);
        // Only the denial showed a toast; the rationale and the granted path add none.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void blowCheckReportsABlowInACandyCarnivalGame() throws Exception {
        // A fresh activity of the subclass, so the module sees the candy carnival package name;
        // grant() comes after because it goes through the replaced activity field.
        activity = Robolectric.buildActivity(CandyCarnivalActivity.class).setup().get();
        grant();
        int[] blow = script(buffers(5, 100), buffers(8, 12000), buffers(5, 100));
        hear(blow);
        // An empty message: in this game action 45 runs the blow check instead of a take.
        send(45, "");
        awaitHeard(blow.length);
        // The loud burst is reported once as haveSound, with no started or stoped events and
        // nothing played.
        assertEquals(Arrays.asList("-1 haveSound"), NativeGame.received);
        assertTrue(played.isEmpty());
    }

    @Test
    public void stopRecordingReleasesTheMicrophone() throws Exception {
        grant();
        send(45, TALK);
        // Waits for a first read, so the microphone is known to be open before action 46.
        awaitTrue(() -> heard.get() > 0);
        send(46, "");
        // Reads counted after the stop; 100 ms later the count must not have grown.
        long reads = heard.get();
        Thread.sleep(100);
        assertEquals(reads, heard.get());
    }

    @Test
    public void replayPlaysTheLastTakeAtThePitch() throws Exception {
        grant();
        hear(SPEECH);
        send(45, TALK);
        awaitNative("-1 stoped", 1);
        send(47, "1.5");
        awaitNative("-1 stoped", 2);
        assertEquals(Arrays.asList("-1 started", "-1 stoped", "-1 started", "-1 stoped"), NativeGame.received);
        // Pitch comes from the playback rate alone: the sample count stays TAKE_SAMPLES, and the
        // rate is SAMPLE_RATE times 1.5, rounded.
        assertArrayEquals(new int[] {TAKE_SAMPLES, Math.round(LBTalking.SAMPLE_RATE * 1.5f)}, played.get(1));
    }

    @Test
    public void stopPlaybackStopsAndTellsOnlyWhenAsked() throws Exception {
        grant();
        hear(SPEECH);
        send(45, TALK);
        awaitNative("-1 stoped", 1);
        // Stops listening after the first take, so no new take adds events during the replay.
        send(46, "");
        // At the first write to a track this stops playback with "0", cutting the replay after one
        // buffer.
        ShadowAudioTrack.OnAudioDataWrittenListener player = (track, data, format) -> send(48, "0");
        ShadowAudioTrack.addAudioDataListener(player);
        send(47, "1");
        awaitNative("-1 started", 2);
        Thread.sleep(200);
        // The listener is registered statically in ShadowAudioTrack, so it is taken off before the
        // test goes on.
        ShadowAudioTrack.removeAudioDataListener(player);
        assertEquals(LBTalking.BUFFER_SAMPLES, played.get(1)[0]);
        // "0" stops without telling the native game: no stoped follows the second started.
        assertEquals(Arrays.asList("-1 started", "-1 stoped", "-1 started"), NativeGame.received);
        // "1" stops and tells, so stoped is appended at index 3.
        send(48, "1");
        assertEquals("-1 stoped", NativeGame.received.get(3));
    }
}
