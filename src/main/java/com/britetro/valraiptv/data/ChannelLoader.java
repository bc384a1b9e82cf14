/*
 * Fetches a JSON array of channel objects with one Volley request and appends a Channel for each
 * element to AppConfig.channels. On success Volley delivers the array on the main thread; on
 * failure only a log line is written. Nothing is returned, so callers see the channels only by
 * reading the shared list after the response arrives.
 */
package com.britetro.valraiptv.data;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.britetro.valraiptv.adapters.VolleySingleton;
import com.britetro.valraiptv.utils.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests the panel's channel list and appends every channel to AppConfig.channels. The url
 * already carries the code, mac and sn parameters that the caller also hands in.
 */
public class ChannelLoader {
    private final Activity activity;
    private final String url;

    public ChannelLoader(Activity activity, String url, String codeParam, String macParam,
                         String snParam, ConstraintLayout mainLayout) {
        this.activity = activity;
        this.url = url;
    }

    public void load() {
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The list is not cleared first, so a second load appends every channel again.
                for (int i = 0; i < response.length(); i++) {
                    JSONObject obj = response.optJSONObject(i);
                    Channel channel = new Channel();
                    // optString yields "" for a missing key, so absent fields become empty strings
                    // rather than null.
                    channel.setId(obj.optString("id"));
                    channel.setName(obj.optString("stream_display_name"));
                    channel.setIcon(obj.optString("stream_icon"));
                    channel.setCategoryId(obj.optString("category_id"));
                    channel.setUrl(obj.optString("stream_url"));
                    AppConfig.channels.add(channel);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf turns a null message into the text "null".
                Log.e("channels", String.valueOf(error.getMessage()));
            }
        });
        VolleySingleton.getInstance(activity).addToRequestQueue(request);
    }
}
