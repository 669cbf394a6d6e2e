package com.example.bhavesh.musicplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Drives the one MediaPlayer. The play and pause buttons are its own controls: the pause button
 * shows while playing, the play button otherwise. The seek bar shows progress 0..99 while the
 * track runs and exactly 100 once it has ended. No player error escapes its methods.
 */
public class PlayerManager {
    public static MediaPlayer mediaPlayer;
    private static PlayerManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView playButton, pauseButton;
    private SeekBar seekBar;
    private TextView runTimeView, totalTimeView;
    private MediaPlayer.OnCompletionListener completionListener;
    private View.OnClickListener playListener, pauseListener;
    private boolean prepared;

    //Refreshes the seek bar and time views while the track plays
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showProgress();
            if (isPlaying())
                handler.postDelayed(this, 500);
        }
    };

    /**
     * Replaces the player: the previous one is released, and this becomes the instance.
     */
    public PlayerManager() {
        if (instance != null)
            instance.handler.removeCallbacks(instance.tick);
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(tick);
                showButtons();
                try {
                    if (runTimeView != null)
                        runTimeView.setText(format(mp.getDuration()));
                } catch (Exception ignored) {}
                // The listeners may load the next track, so nothing is touched after them.
                if (seekBar != null)
                    seekBar.setProgress(100);
                if (completionListener != null)
                    completionListener.onCompletion(mp);
            }
        });
        instance = this;
    }

    public static PlayerManager getInstance() {
        if (instance == null)
            new PlayerManager();
        return instance;
    }

    /**
     * Prepares the player on uri without starting it. A uri that can't be prepared leaves the
     * player empty, and play does nothing until the next load.
     */
    public PlayerManager load(Context context, Uri uri) {
        handler.removeCallbacks(tick);
        prepared = false;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepare();
            prepared = true;
        } catch (Exception ignored) {}
        showButtons();
        showProgress();
        return this;
    }

    public PlayerManager setPlayButton(ImageView button) {
        playButton = button;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
                if (playListener != null)
                    playListener.onClick(v);
            }
        });
        showButtons();
        return this;
    }

    public PlayerManager setPauseButton(ImageView button) {
        pauseButton = button;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
                if (pauseListener != null)
                    pauseListener.onClick(v);
            }
        });
        showButtons();
        return this;
    }

    public PlayerManager setSeekBar(SeekBar bar) {
        seekBar = bar;
        showProgress();
        return this;
    }

    public PlayerManager setRunTimeView(TextView view) {
        runTimeView = view;
        showProgress();
        return this;
    }

    public PlayerManager setTotalTimeView(TextView view) {
        totalTimeView = view;
        showProgress();
        return this;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnPlayListener(View.OnClickListener listener) {
        playListener = listener;
    }

    public void setOnPauseListener(View.OnClickListener listener) {
        pauseListener = listener;
    }

    /**
     * Starts or resumes the loaded track; an ended track starts over. Calls no listener.
     */
    public void play() {
        try {
            if (prepared && !mediaPlayer.isPlaying())
                mediaPlayer.start();
        } catch (Exception ignored) {}
        showButtons();
        handler.removeCallbacks(tick);
        tick.run();
    }

    public void pause() {
        handler.removeCallbacks(tick);
        if (isPlaying()) {
            try {
                mediaPlayer.pause();
            } catch (Exception ignored) {}
            showProgress();
        }
        showButtons();
    }

    /**
     * Pauses and rewinds to the start, keeping the track loaded.
     */
    public void stop() {
        pause();
        try {
            if (prepared)
                mediaPlayer.seekTo(0);
        } catch (Exception ignored) {}
        showProgress();
    }

    private boolean isPlaying() {
        try {
            return mediaPlayer.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    private void showButtons() {
        boolean playing = isPlaying();
        if (playButton != null)
            playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        if (pauseButton != null)
            pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    private void showProgress() {
        int position = 0, duration = 0;
        try {
            if (prepared) {
                duration = mediaPlayer.getDuration();
                position = Math.min(mediaPlayer.getCurrentPosition(), duration);
            }
        } catch (Exception ignored) {}
        // 100 is kept for the end of the track, which the completion listener sets.
        if (seekBar != null)
            seekBar.setProgress(duration > 0 ? Math.min(99, (int) (position * 100L / duration)) : 0);
        if (runTimeView != null)
            runTimeView.setText(format(position));
        if (totalTimeView != null)
            totalTimeView.setText(format(duration));
    }

    private static String format(int millis) {
        int seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
