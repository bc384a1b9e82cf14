/*
 * Shows the channels in AppConfig.channels as a list and starts VodActivity on a tap. The stream
 * goes through the shared AppConfig.videoUri rather than the intent, so it must be set before
 * startActivity.
 */
package com.britetro.valraiptv;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.britetro.valraiptv.data.Channel;
import com.britetro.valraiptv.utils.AppConfig;

/**
 * Live TV: lists AppConfig.channels. A tap hands that channel's stream to VodActivity through
 * AppConfig.videoUri, as the details screens do.
 */
public class LiveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);

        ListView channelList = findViewById(R.id.channel_list);
        // ArrayAdapter renders each Channel by toString, which returns its name, into item_title,
        // whose root must be a TextView.
        channelList.setAdapter(new ArrayAdapter<Channel>(this, R.layout.item_title, AppConfig.channels));
        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes AppConfig.channels itself, because the adapter shows that list
                // in its own order.
                AppConfig.videoUri = Uri.parse(AppConfig.channels.get(position).getUrl());
                startActivity(new Intent(LiveActivity.this, VodActivity.class));
            }
        });
    }
}
