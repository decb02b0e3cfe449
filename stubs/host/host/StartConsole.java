/*
 * Runs the game as one JUnit test under Robolectric, driven by lines from standard input. A line
 * made of digits with an optional minus goes to ModuleProvider as a message from the native game.
 * Words play the player's part: grant or deny answers the last permission prompt, yes or no the
 * last dialog, and ok or cancel the last screen opened for a result. mic sets what the microphone
 * hears, back pauses and resumes, and install adds a package. report() keeps the prompt and screen
 * that later commands answer, so these must be reported before they are answered.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioTrack;
import android.os.Looper;

import com.fenvabex.game.GameActivity;
import com.fenvabex.media.LBTalking;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.utils.LogUtils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the device, the player and the native game (the start console, see README.md):
 * starts the real Application and Activity under Robolectric, then reads commands from standard
 * input until it ends. After each line it lets the main looper and the audio threads run for
 * about a second, and prints what the player would see and hear.
 */
@RunWith(RobolectricTestRunner.class)
public class StartConsole {

    private static final int STEPS = 10;
    private static final long STEP_MILLIS = 100;
    /** The system's permission prompt, and the extras it answers with. */
    private static final String PERMISSION_PROMPT = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    private final Map<AudioTrack, int[]> mSpeaker = new ConcurrentHashMap<>();
    private ActivityController<GameActivity> mController;
    private ShadowActivity.IntentForResult mLastScreen;
    private ShadowActivity.IntentForResult mPrompt;
    private AlertDialog mLastDialog;
    private int mToasts;
    private int mLogs;

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(StartConsole.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void console() throws Exception {
        mController = Robolectric.buildActivity(GameActivity.class).setup();
        hear(new short[0]);
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            int samples = data.length / 2;
            mSpeaker.computeIfAbsent(track, t -> new int[] {0, format.getSampleRate()})[0] += samples;
            sleep(samples * 1000L / format.getSampleRate());
        });
        System.out.println("started " + mController.get().getPackageName());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            command(line.trim());
            for (int i = 0; i < STEPS; i++) {
                sleep(STEP_MILLIS);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
            }
            report();
        }
    }

    private void command(String line) throws IOException {
        Activity activity = mController.get();
        String[] words = line.split(" ", 2);
        String argument = words.length > 1 ? words[1] : "";
        if (line.matches("-?\\d+( .*)?")) {
            ModuleProvider.get().onReceiveCppMessage(Integer.parseInt(words[0]), argument);
        } else if (words[0].equals("grant") || words[0].equals("deny")) {
            boolean granted = words[0].equals("grant");
            String[] permissions = mPrompt.intent.getStringArrayExtra(PERMISSION_NAMES);
            int[] results = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[i], !granted);
            }
            if (granted) {
                shadowOf(activity.getApplication()).grantPermissions(permissions);
            } else {
                shadowOf(activity.getApplication()).denyPermissions(permissions);
            }
            shadowOf(activity).receiveResult(mPrompt.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(PERMISSION_NAMES, permissions).putExtra(PERMISSION_RESULTS, results));
        } else if (words[0].equals("yes") || words[0].equals("no")) {
            mLastDialog.getButton(words[0].equals("yes") ? DialogInterface.BUTTON_POSITIVE
                    : DialogInterface.BUTTON_NEGATIVE).performClick();
        } else if (words[0].equals("mic")) {
            hear(readWav(argument));
        } else if (words[0].equals("ok") || words[0].equals("cancel")) {
            boolean ok = words[0].equals("ok");
            shadowOf(activity).receiveResult(mLastScreen.intent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                    ok ? new Intent().putExtra("account", argument) : null);
        } else if (words[0].equals("back")) {
            mController.pause().resume();
        } else if (words[0].equals("install")) {
            PackageInfo info = new PackageInfo();
            info.packageName = argument;
            shadowOf(activity.getPackageManager()).installPackage(info);
        } else if (!line.isEmpty()) {
            System.out.println("unknown command: " + line);
        }
    }

    /** Prints what the player saw and heard since the last line. */
    private void report() {
        Activity activity = mController.get();
        for (Intent screen; (screen = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (PERMISSION_PROMPT.equals(screen.getAction())) {
                System.out.println("permission asked: " + String.join(",", screen.getStringArrayExtra(PERMISSION_NAMES)));
            } else {
                System.out.println("screen opened: " + screen.getAction() + " " + screen.getExtras());
            }
        }
        for (ShadowActivity.IntentForResult screen; (screen = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (PERMISSION_PROMPT.equals(screen.intent.getAction())) {
                mPrompt = screen;
            } else {
                mLastScreen = screen;
            }
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog != mLastDialog) {
            mLastDialog = dialog;
            System.out.println("dialog: " + shadowOf(dialog).getMessage() + " [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText()
                    + "] [" + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
        }
        if (ShadowToast.shownToastCount() > mToasts) {
            mToasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(LogUtils.TAG);
        for (; mLogs < logs.size(); mLogs++) {
            System.out.println("log: " + logs.get(mLogs).msg);
        }
        mSpeaker.forEach((track, played) -> System.out.println("speaker: " + played[0] + " samples at " + played[1] + " Hz"));
        mSpeaker.clear();
    }

    /** From now on the microphone hears these samples, then silence, at the pace of a real one. */
    private static void hear(final short[] samples) {
        final int[] position = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // Each read fills every requested slot and blocks for its playing time, with
                // silence past the script, so a read never comes back short.
                for (int i = 0; i < sizeInShorts; i++, position[0]++) {
                    audioData[offsetInShorts + i] = position[0] < samples.length ? samples[position[0]] : 0;
                }
                sleep(sizeInShorts * 1000L / LBTalking.SAMPLE_RATE);
                return sizeInShorts;
            }
        });
    }

    /** The samples of a 16-bit mono WAV file. */
    private static short[] readWav(String file) throws IOException {
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(Paths.get(file))).order(ByteOrder.LITTLE_ENDIAN);
        int chunk = 12;
        // Only the data chunk is read, and its bytes are taken as 16-bit little-endian samples
        // without looking at the fmt chunk.
        while (!new String(wav.array(), chunk, 4, StandardCharsets.US_ASCII).equals("data")) {
            chunk += 8 + wav.getInt(chunk + 4);
        }
        short[] samples = new short[Math.min(wav.getInt(chunk + 4), wav.capacity() - chunk - 8) / 2];
        ((ByteBuffer) wav.position(chunk + 8)).asShortBuffer().get(samples);
        return samples;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
