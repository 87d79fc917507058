/*
 * Plays camera audio for the session in handle. init builds the streaming track. run starts the
 * track, copies in each packet GetAudioData returns, polls every 20 ms when none is ready, and
 * stops the track once running is cleared. release frees the track and belongs after run has
 * ended.
 */
package com.zendevo.cloudipc.extend;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;

import com.fos.sdk.FosDec_Data;
import com.fos.sdk.FosSdkJNI;

// Plays the camera's sound (8 kHz 16-bit mono from the SDK) on the phone's speaker while running.
public class AudioThread extends Thread {
    public volatile boolean running;
    private final int handle;
    private AudioTrack track;

    public AudioThread(int handle) {
        this.handle = handle;
    }

    public void init() {
        int size = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // At least 640 bytes, which is 40 ms of 8 kHz 16-bit mono sound, when the reported minimum
        // is smaller.
        track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 640), AudioTrack.MODE_STREAM);
    }

    @Override
    public void run() {
        track.play();
        while (running) {
            FosDec_Data audio = new FosDec_Data();
            if (FosSdkJNI.GetAudioData(handle, audio) == FosSdkJNI.OK) {
                track.write(audio.data, 0, audio.len);
            } else {
                SystemClock.sleep(20);
            }
        }
        track.stop();
    }

    public void release() {
        track.release();
    }
}
