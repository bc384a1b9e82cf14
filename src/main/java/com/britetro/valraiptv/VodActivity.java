/*
 * Plays AppConfig.videoUri in a VideoView with on-screen controls. The uri is read once in
 * onCreate, so the starting screen must set it before launching.
 */
package com.britetro.valraiptv;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.britetro.valraiptv.utils.AppConfig;

/**
 * Plays the stream that the previous screen put in AppConfig.videoUri.
 */
public class VodActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod);

        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(AppConfig.videoUri);
        videoView.start();
    }
}
