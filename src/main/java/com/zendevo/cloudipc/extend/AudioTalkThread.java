/*
 * Sends microphone audio to the camera session in handle. prepare must run before startTalk, which
 * starts recording and opens the gate. run then loops while running, passing each read to
 * SendTalkData and sleeping 20 ms when idle. Once running is cleared, it stops and releases the
 * recorder.
 */
package com.zendevo.cloudipc.extend;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.fos.sdk.FosSdkJNI;

// Sends the phone's microphone (8 kHz 16-bit mono) to the camera while talking; ends when running
// is cleared.
public class AudioTalkThread extends Thread {
    public volatile boolean running;
    private volatile boolean talking;
    private final int handle;
    private AudioRecord record;

    public AudioTalkThread(int handle) {
        this.handle = handle;
    }

    public void prepare() {
        int size = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // At least 640 bytes, the size of two of run's reads.
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 640));
    }

    public void startTalk() {
        record.startRecording();
        talking = true;
    }

    public void stopTalk() {
        talking = false;
    }

    @Override
    public void run() {
        // 320 bytes are 160 16-bit samples, which is 20 ms at 8000 Hz.
        byte[] buffer = new byte[320];
        while (running) {
            int n = talking ? record.read(buffer, 0, buffer.length) : 0;
            if (n > 0) {
                FosSdkJNI.SendTalkData(handle, buffer, n);
            } else {
                SystemClock.sleep(20);
            }
        }
        record.stop();
        record.release();
    }
}
