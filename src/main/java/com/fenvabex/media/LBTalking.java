package com.fenvabex.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.fenvabex.utils.AppInfoUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Listens to the microphone on its own thread and plays what was said back, for the talking
 * character; or listens for blowing.
 * <p>
 * A buffer's level is its mean absolute amplitude as a fraction of full scale (0 to 1).
 * <ul>
 * <li>Talking: a buffer that is not part of a take sets the background level, taking the share
 * backgroundSoundPer of it (the first buffer sets it outright). A take starts with a buffer above
 * background x (1 + backgroundGainEffectPer), or above talkingDirectRecordPer, and ends once
 * {@link #TAKE_END_BUFFERS} buffers in a row stay below background x (1 +
 * laterBackgroundGainEffectPer). Listening then pauses while the take plays back, and goes on.</li>
 * <li>Blow check: {@link #BLOW_BUFFERS} buffers in a row above {@link #BLOW_LEVEL} are one blow.</li>
 * </ul>
 */
public class LBTalking {

    /** The rate that the microphone records at, mono 16-bit PCM. */
    public static final int SAMPLE_RATE = 22050;
    /** Samples in one buffer read from the microphone (about 46 ms). */
    public static final int BUFFER_SAMPLES = 1024;
    /** Quiet buffers in a row that end a take (about half a second). */
    public static final int TAKE_END_BUFFERS = 10;
    /** The level above which a buffer counts as blowing. */
    public static final float BLOW_LEVEL = 0.2f;
    /** Blowing buffers in a row that make a blow (about 140 ms). */
    public static final int BLOW_BUFFERS = 3;

    public interface Callback {
        void onTalkingPlayingStarted();

        void onTalkingPlayingStoped();

        void onTalkingPlayingBlowed();
    }

    /** What the listening thread does with each buffer. */
    private interface Listener {
        void onBuffer(AudioRecord record, short[] samples, int count, float level);
    }

    private static LBTalking instance;
    private volatile Callback mCallback;
    private volatile boolean mRecording;
    /** The playback under way, or null; a newer one replaces it. */
    private volatile Object mPlayback;
    private Thread mThread;
    private volatile byte[] mLastRecord;

    public static synchronized LBTalking getInstance() {
        if (instance == null) {
            instance = new LBTalking();
        }
        return instance;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void startRecord(final float backgroundGainEffectPer, final float laterBackgroundGainEffectPer,
                            final float backgroundSoundPer, boolean isSpeakerOutput,
                            final float talkingDirectRecordPer) {
        AudioManager audioManager = (AudioManager) AppInfoUtils.getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(isSpeakerOutput);
        listen(new Listener() {
            private float background = -1;
            private ByteArrayOutputStream take;
            private int quiet;

            @Override
            public void onBuffer(AudioRecord record, short[] samples, int count, float level) {
                if (background < 0) {
                    background = level;
                }
                if (take == null) {
                    if (level <= background * (1 + backgroundGainEffectPer) && level <= talkingDirectRecordPer) {
                        background += (level - background) * backgroundSoundPer;
                        return;
                    }
                    take = new ByteArrayOutputStream();
                    quiet = 0;
                }
                take.write(toBytes(samples, count), 0, count * 2);
                quiet = level < background * (1 + laterBackgroundGainEffectPer) ? quiet + 1 : 0;
                if (quiet >= TAKE_END_BUFFERS) {
                    mLastRecord = take.toByteArray();
                    take = null;
                    record.stop();
                    play(mLastRecord, SAMPLE_RATE);
                    record.startRecording();
                }
            }
        });
    }

    public void startRecordForBlowCheck() {
        listen(new Listener() {
            private int loud;

            @Override
            public void onBuffer(AudioRecord record, short[] samples, int count, float level) {
                loud = level > BLOW_LEVEL ? loud + 1 : 0;
                if (loud == BLOW_BUFFERS) {
                    mCallback.onTalkingPlayingBlowed();
                }
            }
        });
    }

    /**
     * Ends listening; the microphone is released when this returns.
     */
    public void stopRecord() {
        mRecording = false;
        if (mThread != null) {
            try {
                mThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
    }

    /**
     * Plays the last take again on a thread of its own, its pitch and speed raised by the factor
     * pitch. Does nothing before the first take.
     */
    public void playLastRecord(final float pitch) {
        final byte[] record = mLastRecord;
        if (record != null) {
            new Thread(() -> play(record, Math.round(SAMPLE_RATE * pitch)), "LBTalking-play").start();
        }
    }

    /**
     * Stops playback at once; onTalkingPlayingStoped is called only when notify is true.
     */
    public void stopPlaying(boolean notify) {
        mPlayback = null;
        if (notify && mCallback != null) {
            mCallback.onTalkingPlayingStoped();
        }
    }

    private void listen(final Listener listener) {
        stopRecord();
        mRecording = true;
        mThread = new Thread(() -> {
            int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), BUFFER_SAMPLES * 2);
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            record.startRecording();
            short[] samples = new short[BUFFER_SAMPLES];
            while (mRecording) {
                int count = record.read(samples, 0, samples.length);
                if (count > 0) {
                    listener.onBuffer(record, samples, count, level(samples, count));
                }
            }
            record.stop();
            record.release();
        }, "LBTalking");
        mThread.start();
    }

    /**
     * Plays 16-bit mono PCM at the given rate, on the calling thread, until it ends, stopPlaying
     * is called or another playback starts.
     */
    private void play(byte[] pcm, int rate) {
        Object playback = new Object();
        mPlayback = playback;
        mCallback.onTalkingPlayingStarted();
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(AudioTrack.getMinBufferSize(rate,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), BUFFER_SAMPLES * 2),
                AudioTrack.MODE_STREAM);
        track.play();
        for (int offset = 0; offset < pcm.length && mPlayback == playback; offset += BUFFER_SAMPLES * 2) {
            track.write(pcm, offset, Math.min(BUFFER_SAMPLES * 2, pcm.length - offset));
        }
        track.stop();
        track.release();
        if (mPlayback == playback) {
            mPlayback = null;
            mCallback.onTalkingPlayingStoped();
        }
    }

    private static float level(short[] samples, int count) {
        long sum = 0;
        for (int i = 0; i < count; i++) {
            sum += Math.abs(samples[i]);
        }
        return sum / (float) count / 32768f;
    }

    private static byte[] toBytes(short[] samples, int count) {
        ByteBuffer bytes = ByteBuffer.allocate(count * 2).order(ByteOrder.LITTLE_ENDIAN);
        bytes.asShortBuffer().put(samples, 0, count);
        return bytes.array();
    }
}
