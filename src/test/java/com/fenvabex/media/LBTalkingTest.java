package com.fenvabex.media;

import static org.junit.Assert.assertEquals;

import com.fenvabex.GameHarness;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * LBTalking's thresholds, with square waves whose level is amplitude / 32768. The talking
 * parameters are 0.5, 0.3 and the given share, direct 0.8 unless said.
 */
public class LBTalkingTest extends GameHarness {

    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private List<String> listen(float gain, float share, float direct, int[] amplitudes) throws InterruptedException {
        events.clear();
        played.clear();
        hear(amplitudes);
        LBTalking talking = LBTalking.getInstance();
        talking.setCallback(new LBTalking.Callback() {
            @Override
            public void onTalkingPlayingStarted() {
                events.add("started");
            }

            @Override
            public void onTalkingPlayingStoped() {
                events.add("stoped");
            }

            @Override
            public void onTalkingPlayingBlowed() {
                events.add("blowed");
            }
        });
        if (gain < 0) {
            talking.startRecordForBlowCheck();
        } else {
            talking.startRecord(gain, 0.3f, share, false, direct);
        }
        awaitHeard(amplitudes.length);
        talking.stopRecord();
        return new ArrayList<>(events);
    }

    @Test
    public void takeStartsAboveBackgroundGainOrDirectLevel() throws Exception {
        // Background 1000: 1450 stays below 1000 x 1.5, 1550 rises above it.
        assertEquals(Collections.emptyList(), listen(0.5f, 1, 0.8f, script(buffers(5, 1000), buffers(5, 1450), buffers(20, 1000))));
        assertEquals(Arrays.asList("started", "stoped"), listen(0.5f, 1, 0.8f, script(buffers(5, 1000), buffers(1, 1550), buffers(20, 1000))));
        // Far below background x 11, but above the direct level 0.1 (3277).
        assertEquals(Arrays.asList("started", "stoped"), listen(10, 1, 0.1f, script(buffers(5, 1000), buffers(1, 3400), buffers(20, 1000))));
    }

    @Test
    public void backgroundFollowsQuietBuffersByTheShare() throws Exception {
        int[] risingNoise = script(buffers(1, 1000), buffers(5, 1400), buffers(3, 2000), buffers(20, 1000));
        // Share 1: the background rises to 1400, and 2000 stays below 1400 x 1.5.
        assertEquals(Collections.emptyList(), listen(0.5f, 1, 0.8f, risingNoise));
        // Share 0: the background stays at 1000, so 2000 starts a take.
        assertEquals(Arrays.asList("started", "stoped"), listen(0.5f, 0, 0.8f, risingNoise));
    }

    @Test
    public void takeEndsAfterEnoughBuffersBelowTheLaterGain() throws Exception {
        // Nine buffers below 1000 x 1.3, then one above it, keep the take going; ten end it.
        int[] amplitudes = script(buffers(5, 1000), buffers(3, 4000), buffers(LBTalking.TAKE_END_BUFFERS - 1, 1250),
                buffers(1, 1350), buffers(LBTalking.TAKE_END_BUFFERS, 1250), buffers(10, 1000));
        assertEquals(Arrays.asList("started", "stoped"), listen(0.5f, 1, 0.8f, amplitudes));
        assertEquals(1, played.size());
        assertEquals((3 + LBTalking.TAKE_END_BUFFERS * 2) * LBTalking.BUFFER_SAMPLES, played.get(0)[0]);
    }

    @Test
    public void blowNeedsEnoughLoudBuffersAndCountsOnce() throws Exception {
        int loud = (int) (LBTalking.BLOW_LEVEL * 32768) + 100;
        int[] amplitudes = script(buffers(LBTalking.BLOW_BUFFERS - 1, loud), buffers(2, 100),
                buffers(LBTalking.BLOW_BUFFERS * 3, loud), buffers(2, 100), buffers(LBTalking.BLOW_BUFFERS, loud));
        assertEquals(Arrays.asList("blowed", "blowed"), listen(-1, 0, 0, amplitudes));
    }
}
