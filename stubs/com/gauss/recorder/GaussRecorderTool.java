// Stand-in for the com.gauss.recorder voice library, which no registry serves: it records the
// microphone (8 kHz, mono, 16-bit) into a file of narrowband Speex frames and plays such a file back,
// with the Speex codec of Debian's libjspeex-java. Each frame in the file is its byte length (an
// unsigned short) followed by the encoded bytes.
package com.gauss.recorder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import org.xiph.speex.SpeexDecoder;
import org.xiph.speex.SpeexEncoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class GaussRecorderTool {

    private static final String TAG = "GaussRecorderTool";
    private static final int SAMPLE_RATE = 8000;
    private static final int NARROWBAND = 0;
    private static final int QUALITY = 8;

    private static volatile boolean sRecording = false;
    private static volatile boolean sCancelled = false;
    private static volatile boolean sPlaying = false;
    private static volatile double sVolume = 0;
    private static Thread sRecordThread;

    public static synchronized void startRecording(final String filePath, final Listener2SpeexEncode listener) {
        if (sRecording) {
            return;
        }
        sRecording = true;
        sCancelled = false;
        sRecordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(filePath, listener);
            }
        });
        sRecordThread.start();
    }

    // Ends the recording; the file is closed and fileWriteOver called before this returns.
    public static void stopRecording() {
        endRecording(false);
    }

    // Ends the recording and deletes the file, without the callback.
    public static void cancelRecording() {
        endRecording(true);
    }

    private static synchronized void endRecording(boolean cancel) {
        if (!sRecording) {
            return;
        }
        sCancelled = cancel;
        sRecording = false;
        try {
            sRecordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // The level of the latest recorded frame, from 0 (silence) to 1.
    public static double getVolume() {
        return sRecording ? sVolume : 0;
    }

    private static void record(String filePath, Listener2SpeexEncode listener) {
        SpeexEncoder encoder = new SpeexEncoder();
        encoder.init(NARROWBAND, QUALITY, SAMPLE_RATE, 1);
        int frameSize = encoder.getFrameSize();
        int bufferSize = Math.max(frameSize * 2, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        short[] pcm = new short[frameSize];
        byte[] encoded = new byte[frameSize * 2];
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(filePath)));
            recorder.startRecording();
            while (sRecording) {
                int read = recorder.read(pcm, 0, frameSize);
                if (read < 0) {
                    break;
                }
                double sum = 0;
                for (int i = 0; i < frameSize; i++) {
                    if (i >= read) {
                        pcm[i] = 0;
                    }
                    sum += (double) pcm[i] * pcm[i];
                }
                sVolume = Math.sqrt(sum / frameSize) / 32768;
                encoder.processData(pcm, 0, frameSize);
                int size = encoder.getProcessedData(encoded, 0);
                out.writeShort(size);
                out.write(encoded, 0, size);
            }
        } catch (IOException e) {
            Log.e(TAG, "recording to " + filePath + " failed", e);
        } finally {
            sRecording = false;
            sVolume = 0;
            recorder.release();
            close(out);
        }
        if (sCancelled) {
            new File(filePath).delete();
        } else {
            listener.fileWriteOver();
        }
    }

    public static synchronized void playRecording(final String filePath, final Listener2SpeexDecode listener) {
        sPlaying = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                play(filePath, listener);
            }
        }).start();
    }

    public static void stopPlayRecording() {
        sPlaying = false;
    }

    private static void play(String filePath, Listener2SpeexDecode listener) {
        SpeexDecoder decoder = new SpeexDecoder();
        decoder.init(NARROWBAND, SAMPLE_RATE, 1, true);
        int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        byte[] pcm = new byte[SAMPLE_RATE / 50 * 2];
        boolean allWritten = false;
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)));
            track.play();
            while (sPlaying) {
                int size;
                try {
                    size = in.readUnsignedShort();
                } catch (EOFException e) {
                    allWritten = true;
                    break;
                }
                byte[] frame = new byte[size];
                in.readFully(frame);
                decoder.processData(frame, 0, size);
                int length = decoder.getProcessedData(pcm, 0);
                track.write(pcm, 0, length);
            }
        } catch (IOException e) {
            Log.e(TAG, "playing " + filePath + " failed", e);
        } finally {
            track.stop();
            track.release();
            close(in);
        }
        if (allWritten) {
            listener.fileDecodeOver();
        }
    }

    private static void close(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Log.e(TAG, "close failed", e);
            }
        }
    }
}
