/*
 * Runs MainActivity's static voice helpers on real threads with Robolectric's audio shadows. A
 * fake microphone feeds a 440 Hz tone, the recorded file is played back, and a listener on the
 * audio track counts loud samples to show the tone survived encoding. Recording and playback run
 * on their own threads, so results are polled through waitFor.
 */
package com.jallevel.XProject;

import android.Manifest;
import android.media.AudioTrack;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class VoiceMessageTest extends AppTestBase {

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms up to 500 times, about five seconds, then fails if the condition is
        // still false.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void recordedToneIsWrittenToFileAndPlaysBack() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int sample = 0;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++, sample++) {
                    // A 440 Hz sine at amplitude 8000, sampled at 8000 Hz. sample keeps counting
                    // across reads, so the wave stays continuous from one frame to the next.
                    audioData[offsetInShorts + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 8000));
                }
                return sizeInShorts;
            }
        });
        File voice = File.createTempFile("voice", ".spx");
        MainActivity.startRecording(voice.getPath());
        // Volume rises above 0 only after a frame is recorded, so the recording holds real input
        // before it is stopped.
        waitFor(() -> MainActivity.getVolume() > 0);
        MainActivity.stopRecording();
        assertTrue(MainActivity.recordFinished());
        assertTrue(voice.length() > 0);
        assertEquals(0, MainActivity.getVolume(), 0);

        AtomicInteger loudSamples = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((AudioTrack track, byte[] pcm, android.media.AudioFormat format) -> {
            for (int i = 0; i + 1 < pcm.length; i += 2) {
                // Rebuilds each little-endian 16-bit sample. The low byte is masked to avoid sign
                // extension, while the high byte's sign carries into the short. The threshold of
                // 2000, a quarter of the fed amplitude, counts only clear tone.
                if (Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))) > 2000) {
                    loudSamples.incrementAndGet();
                }
            }
        });
        MainActivity.playRecording(voice.getPath());
        waitFor(MainActivity::playFinished);
        assertTrue(loudSamples.get() > 0);
    }

    @Test
    public void cancelledRecordingLeavesNoFileAndIsNotFinished() throws Exception {
        File voice = File.createTempFile("voice", ".spx");
        MainActivity.startRecording(voice.getPath());
        MainActivity.cancelRecording();
        // Cancelling must delete the file and leave no finished recording.
        assertFalse(voice.exists());
        assertFalse(MainActivity.recordFinished());
    }

    @Test
    public void recordAudioPermissionIsRequestedWhenMissing() {
        MainActivity activity = launch(null).get();
        assertFalse(activity.checkPermissionRecordAudio());
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(activity.checkPermissionRecordAudio());
    }
}
