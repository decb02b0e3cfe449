package com.fenvabex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioTrack;
import android.os.Looper;

import com.facebook.AccessToken;
import com.fenvabex.game.GameActivity;
import com.fenvabex.media.LBTalking;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.sociallogin.FacebookLogin;
import com.fenvabex.sociallogin.QQLogin;
import com.fenvabex.sociallogin.SocialLoginModule;
import com.fenvabex.sociallogin.WXLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import host.NativeGame;

/**
 * Starts the game as the Android host does, with the native game's stand-in, a scripted
 * microphone and a speaker that records what it plays. Singletons from an earlier test are
 * dropped first, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {

    /** One entry per AudioTrack that played: {samples, rate}. */
    protected final List<int[]> played = new ArrayList<>();
    protected final AtomicLong heard = new AtomicLong();
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;
    private AudioTrack mLastTrack;
    private final ShadowAudioTrack.OnAudioDataWrittenListener mSpeaker = (track, data, format) -> {
        synchronized (played) {
            if (track != mLastTrack) {
                mLastTrack = track;
                played.add(new int[] {0, format.getSampleRate()});
            }
            played.get(played.size() - 1)[0] += data.length / 2;
        }
    };

    @Before
    public void startGame() throws Exception {
        for (Class<?> login : new Class<?>[] {QQLogin.class, WXLogin.class, FacebookLogin.class}) {
            Field instance = login.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        SocialLoginModule.isSendMessage = true;
        AccessToken.setCurrentAccessToken(null);
        NativeGame.received.clear();
        ShadowAudioTrack.addAudioDataListener(mSpeaker);
        hear();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopGame() {
        LBTalking.getInstance().stopRecord();
        ShadowAudioTrack.removeAudioDataListener(mSpeaker);
    }

    protected static void send(int action, String message) {
        ModuleProvider.get().onReceiveCppMessage(action, message);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * From now on the microphone hears one buffer of a square wave per amplitude, then silence.
     */
    protected void hear(int... amplitudes) {
        heard.set(0);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offset, int size, boolean isBlocking) {
                for (int i = 0; i < size; i++) {
                    long buffer = heard.getAndIncrement() / LBTalking.BUFFER_SAMPLES;
                    int amplitude = buffer < amplitudes.length ? amplitudes[(int) buffer] : 0;
                    audioData[offset + i] = (short) (i % 2 == 0 ? amplitude : -amplitude);
                }
                return size;
            }
        });
    }

    /** Repeats an amplitude for some buffers, for hear(). */
    protected static int[] buffers(int count, int amplitude) {
        int[] amplitudes = new int[count];
        Arrays.fill(amplitudes, amplitude);
        return amplitudes;
    }

    /** Joins runs of amplitudes, for hear(). */
    protected static int[] script(int[]... parts) {
        return Stream.of(parts).flatMapToInt(Arrays::stream).toArray();
    }

    /** Waits until the microphone has been read past what it was given, and some silence. */
    protected void awaitHeard(int buffers) throws InterruptedException {
        awaitTrue(() -> heard.get() > (buffers + 2L * LBTalking.TAKE_END_BUFFERS) * LBTalking.BUFFER_SAMPLES);
    }

    /** Waits until the native game has received the message count times. */
    protected static void awaitNative(String message, int count) throws InterruptedException {
        awaitTrue(() -> NativeGame.received.stream().filter(message::equals).count() >= count);
    }

    protected static void awaitTrue(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
