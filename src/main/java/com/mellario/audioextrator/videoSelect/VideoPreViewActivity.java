/*
 * Plays the video whose path arrives in the intent as soon as the screen is created, with the
 * standard MediaController for pausing and seeking.
 */
package com.mellario.audioextrator.videoSelect;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.mellario.audioextrator.R;

/**
 * Plays the video file given in the "videoFilePath" extra.
 */
public class VideoPreViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_pre_view);
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        // The extra is read under this exact key, so any code that starts this screen must use the
        // same name.
        videoView.setVideoPath(getIntent().getStringExtra("videoFilePath"));
        videoView.start();
    }
}
