/*
 * Wires a VideoView's prepared, completion and error listeners to the playback activity, and runs
 * a 500 ms progress loop on the main thread while a record plays. play() installs the listeners
 * and starts loading; onPrepared starts the video and the loop; completion and error stop the loop
 * and hand control back to the activity. stop, pause and suspend all remove the loop first, so no
 * progress report reaches the activity after them.
 */
package com.zendevo.cloudipc.view.selfdefineview;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.zendevo.cloudipc.view.subview.CloudVideoPlayActivity;

// Plays a cloud record's address in the VideoView and tells the playback screen how it goes: its
// progress while playing, the spinner, an error, and the end of the record (the next one is asked for).
public class PlayerController {
    // cleared while the playback screen chooses another date; a record prepared then does not start
    public static boolean playEnabled = true;

    private static final int PROGRESS_PERIOD = 500;
    private static final String KEY_POSITION = "cloud_play_position";

    private final CloudVideoPlayActivity activity;
    private final VideoView videoView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Re-posts itself every PROGRESS_PERIOD ms until removeCallbacks; a 60 s record gets about 120
     * reports.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // Before the video knows its length, getDuration is not positive, so those ticks pass
            // without a report but keep the loop going.
            int duration = videoView.getDuration();
            if (videoView.isPlaying() && duration > 0) {
                int position = videoView.getCurrentPosition();
                activity.updatePlaybackProgress(position, duration);
                activity.onPlaybackProgress(position, duration);
            }
            handler.postDelayed(this, PROGRESS_PERIOD);
        }
    };

    public PlayerController(CloudVideoPlayActivity activity, VideoView videoView) {
        this.activity = activity;
        this.videoView = videoView;
    }

    public void play(String url) {
        playEnabled = true;
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A record that finishes loading while playEnabled is false is not started; play()
                // sets the flag again for the next one.
                if (!playEnabled) {
                    return;
                }
                videoView.setVisibility(View.VISIBLE);
                videoView.start();
                activity.hideLoading(true);
                activity.setPlayerViewVisible(true);
                // Removing before posting keeps a single loop; without it two chains would each
                // report every 500 ms.
                handler.removeCallbacks(progress);
                handler.post(progress);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progress);
                activity.finishPlayback();
                activity.playNextSegment();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                handler.removeCallbacks(progress);
                activity.hideLoading(true);
                activity.setPlayerViewVisible(false);
                activity.showErrorView(true);
                // Returning true marks the error handled, so MediaPlayer does not go on to call
                // the completion listener and ask for the next record.
                return true;
            }
        });
        // The listeners are set before the path, so an early prepare or error still finds them.
        videoView.setVideoPath(url);
    }

    public void stop() {
        handler.removeCallbacks(progress);
        videoView.stopPlayback();
    }

    public void pause() {
        // Only stops the progress reports; the VideoView is not paused here, and resume() starts
        // the reports again.
        handler.removeCallbacks(progress);
    }

    public void resume() {
        handler.removeCallbacks(progress);
        handler.post(progress);
    }

    public void suspend() {
        handler.removeCallbacks(progress);
        videoView.suspend();
    }

    public void saveState(Bundle outState) {
        // The position is in milliseconds.
        outState.putInt(KEY_POSITION, videoView.getCurrentPosition());
    }
}
