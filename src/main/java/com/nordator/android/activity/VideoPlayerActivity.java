/*
 * Streams the video whose URL arrives in the EXTRA_URL extra, in a VideoView with playback
 * controls, and shows a loading view until the player reports that it is prepared.
 */
package com.nordator.android.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.nordator.android.R;

public class VideoPlayerActivity extends NordatorFragmentActivity {
    /**
     * Callers must set this extra: Uri.parse throws on a null string, so starting the activity
     * without it crashes in onCreate.
     */
    public static final String EXTRA_URL = "url";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video);
        VideoView videoView = (VideoView) findViewById(R.id.video);
        final View loadingView = findViewById(R.id.video_loading);
        loadingView.setVisibility(View.VISIBLE);

        MediaController mediaController = new MediaController(this);
        // Anchoring the controls to the video view makes them appear over it.
        mediaController.setAnchorView(videoView);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                loadingView.setVisibility(View.GONE);
            }
        });
        Uri video = Uri.parse(getIntent().getStringExtra(EXTRA_URL));

        videoView.setMediaController(mediaController);
        videoView.setVideoURI(video);
        videoView.start();
    }
}
