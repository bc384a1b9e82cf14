/*
 * Sets AppConfig.videoUri, the field the live channel list fills on a click. It then builds the
 * player screen and checks that its VideoView was given that URI and started.
 */
package com.britetro.valraiptv;

import android.net.Uri;
import android.widget.VideoView;

import com.britetro.valraiptv.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VodActivityTest {

    @Test
    public void playsTheHandedStream() throws Exception {
        TestSession.restore();
        AppConfig.videoUri = Uri.parse("http://streams.example.com/live/1.m3u8");
        VodActivity vod = Robolectric.buildActivity(VodActivity.class).setup().get();
        ShadowVideoView video = shadowOf((VideoView) vod.findViewById(R.id.video_view));
        assertEquals("http://streams.example.com/live/1.m3u8", video.getVideoURIString());
        // START is the shadow's state once start() has been called, so playback begins without
        // user input.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
