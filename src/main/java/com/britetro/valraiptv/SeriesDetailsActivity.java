/*
 * Loads one series' details from the server and shows them. It then lets the user pick a season,
 * then an episode, then a stream quality to play or download. onCreate binds the views and calls
 * loadSeriesDetails, which builds the request URL from AppConfig values. The JSON response is
 * parsed into Season and Episode objects, then populateDetails fills the header and
 * setupSeasonList wires the season list. A season tap refills the shared episodes list and opens
 * the episode dialog; a tap there opens the play-source dialog, a long press the download-source
 * dialog.
 */
package com.britetro.valraiptv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.britetro.valraiptv.adapters.EpisodeAdapter;
import com.britetro.valraiptv.adapters.SeasonAdapter;
import com.britetro.valraiptv.adapters.VolleySingleton;
import com.britetro.valraiptv.data.Episode;
import com.britetro.valraiptv.data.Season;
import com.britetro.valraiptv.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeriesDetailsActivity extends Activity {
    private RequestQueue requestQueue;
    private String requestUrl;
    private String modeParam, codeParam, macParam, snParam, catIdParam, activeCode, catId;

    EpisodeAdapter episodeAdapter;
    Episode selectedEpisode;
    SeasonAdapter seasonAdapter;
    private List<Season> seasons;
    private Season selectedSeason;
    /**
     * Stream URLs of the episode last tapped or long-pressed. Each source dialog reads them when
     * it is built, so the click handlers set them before opening it.
     */
    private String url480, url720, url1080, url4k;

    private TextView yearText, titleText, ratingText, castText, detailsText;

    private ImageLoader imageLoader;
    private NetworkImageView backgroundImage;

    private String title, icon, plot, cast, rate, date, trailer;
    private Button trailerButton;
    private ListView partsList;
    /**
     * episodeDialog holds whichever of the episode list dialog or the download-source dialog was
     * created last.
     */
    private AlertDialog episodeDialog, sourceDialog;

    private DownloadManager downloadManager;
    private String episodeTitle;

    /**
     * Queues a download of downloadUri into the app's external files Downloads folder and returns
     * the id DownloadManager assigns. The file is named after filename plus an extension picked
     * from the URL: filename "57" with a URL ending ".../ep.mp4" gives "57.MP4". It then dismisses
     * episodeDialog, which at this point is the download-source dialog because
     * showDownloadSourceDialog reassigns that field.
     */
    private long downloadFile(String downloadUri, String filename) {
        long downloadID;
        Uri uri = Uri.parse(downloadUri);
        String filePath;
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        request.setTitle("Download " + filename);
        request.setDescription("Android Data download using DownloadManager.");

        // The extension match covers ".MP4" in any case, ".mkv" and ".avi". Any other ending saves
        // the file under the bare name with no extension.
        if (downloadUri.toUpperCase().endsWith(".MP4")) {
            filePath = Environment.DIRECTORY_DOWNLOADS;
            filename = filename + ".MP4";
        } else if (downloadUri.endsWith(".mkv")) {
            filePath = Environment.DIRECTORY_DOWNLOADS;
            filename = filename + ".mkv";
        } else if (downloadUri.endsWith(".avi")) {
            filePath = Environment.DIRECTORY_DOWNLOADS;
            filename = filename + ".avi";
        } else
            filePath = Environment.DIRECTORY_DOWNLOADS;

        //Set the local destination for the downloaded file to a path within the application's external files directory
        request.setDestinationInExternalFilesDir(this, filePath, filename);

        //Enqueue a new download and save the referenceId
        downloadID = downloadManager.enqueue(request);
        toast(R.string.download_starts);
        episodeDialog.dismiss();
        return downloadID;
    }

    private void toast(int toastMessageStringId) {
        showToast(getString(toastMessageStringId));
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * The one list behind the EpisodeAdapter. Each season tap clears and refills it in place, so
     * the adapter built once keeps seeing current data.
     */
    List<Episode> episodes = new ArrayList<>();

    /**
     * Builds the series_details query from the selected movie id, the stored activation code and
     * the device MAC, which is sent as both mac and sn. For id 42 the tail is
     * "mode=series_details&code=<code>&mac=<mac>&sn=<mac>&catid=42". This tail is appended to
     * AppConfig.baseUrl with no separator inserted.
     */
    public void loadSeriesDetails() {
        catId = Integer.toString(AppConfig.selectedMovieId);
        activeCode = AppConfig.preferences.getString("active_code", "");
        modeParam = "mode=series_details";
        codeParam = "&code=" + activeCode;
        macParam = "&mac=" + AppConfig.macAddress;
        catIdParam = "&catid=" + catId;
        snParam = "&sn=" + AppConfig.macAddress;

        requestUrl = AppConfig.baseUrl + modeParam + codeParam + macParam + snParam + catIdParam;
        fetchDetails(requestUrl);
    }

    public void fetchDetails(String url) {
        // Each call builds a fresh queue that replaces the one created in onCreate, whose threads
        // are stopped first.
        requestQueue.stop();
        requestQueue = Volley.newRequestQueue(this);
        // Each key below is read with getString, getJSONArray or getJSONObject, which throw on a
        // missing key. Any throw aborts the whole parse into the catch, so a partial response
        // shows nothing and the season list is never set up.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                seasons = new ArrayList<>();
                                title = response.getString("title");
                                icon = response.getString("icon");
                                plot = response.getString("plot");
                                cast = response.getString("cast");
                                rate = response.getString("rate");
                                date = response.getString("date");
                                trailer = response.getString("trailer");
                                JSONArray seasonArray = response.getJSONArray("seasons");
                                Season season;
                                List<Episode> episodeList;
                                Episode episode;
                                for (int i = 0; i < seasonArray.length(); i++) {
                                    season = new Season();
                                    // optJSONObject gives null for a non-object entry, so the
                                    // getString that follows throws and lands in the catch below.
                                    JSONObject obj = seasonArray.optJSONObject(i);
                                    season.setId(obj.getString("id"));
                                    season.setTitle(obj.getString("title"));
                                    episodeList = new ArrayList<>();
                                    JSONArray episodes = obj.getJSONArray("episodes");
                                    for (int j = 0; j < episodes.length(); j++) {
                                        episode = new Episode();
                                        JSONObject object = episodes.optJSONObject(j);
                                        episode.setId(object.getString("id"));
                                        episode.setTitle(object.getString("title"));

                                        // Every episode must carry all four quality keys. An empty
                                        // string marks a quality that the source dialogs hide.
                                        JSONObject streams = object.getJSONObject("streams");
                                        episode.setUrl480(streams.getString("480p"));
                                        episode.setUrl720(streams.getString("720p"));
                                        episode.setUrl1080(streams.getString("1080p"));
                                        episode.setUrl4k(streams.getString("4k"));
                                        episodeList.add(episode);
                                    }
                                    season.setEpisodes(episodeList);
                                    seasons.add(season);
                                }
                                // Header first, then the season list. Both run on the main thread,
                                // where Volley delivers its responses.
                                populateDetails();
                                setupSeasonList();
                            } catch (Exception e) {
                                Log.e("App", "Failure", e);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            // Network, server and parse errors leave the details unpopulated and say so.
            @Override
            public void onErrorResponse(VolleyError error) {
                toast(R.string.load_failed);
            }
        }
        );

        requestQueue.add(jsonObjectRequest);
    }

    public void bindViews() {
        backgroundImage = findViewById(R.id.imageBackground);
        titleText = findViewById(R.id.movieTitle);
        ratingText = findViewById(R.id.ratingText);
        detailsText = findViewById(R.id.movieDetails);
        castText = findViewById(R.id.cast);
        yearText = findViewById(R.id.year);
        partsList = findViewById(R.id.parts_list);
        trailerButton = findViewById(R.id.trailer_btn);
        // Exceptions are swallowed, so a tap does nothing in two cases: before the details load,
        // while trailer is still null, or when no activity can open even the web URL.
        trailerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    openYoutube(SeriesDetailsActivity.this, trailer);
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Opens a trailer by its video id, first through the app URI scheme. If no activity handles
     * that, it falls back to the web watch URL. A failure of that second start is not caught here
     * and reaches the caller.
     */
    public static void openYoutube(Context context, String videoId) {
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=" + videoId));
        try {
            context.startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            context.startActivity(webIntent);
        }
    }

    /**
     * Must run after seasons is filled. The click handler indexes seasons by list position, so the
     * adapter and the handler must share the same list.
     */
    public void setupSeasonList() {
        seasonAdapter = new SeasonAdapter(getApplicationContext(), seasons);

        partsList.setAdapter(seasonAdapter);
        partsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectedSeason = seasons.get(position);
                episodes.clear();
                episodes.addAll(selectedSeason.getEpisodes());

                // The adapter is created on the first tap only. Later taps reuse it and notify it
                // of the refilled list.
                if (episodeAdapter == null)
                    episodeAdapter = new EpisodeAdapter(getApplicationContext(), episodes);
                else episodeAdapter.notifyDataSetChanged();
                showEpisodeDialog();

            }
        });
    }

    /**
     * Relies on fetchDetails having set every field. The trailer button stays visible unless the
     * trailer string is empty.
     */
    public void populateDetails() {
        backgroundImage.setImageUrl(icon, imageLoader);
        titleText.setText(title);
        ratingText.setText(rate);
        detailsText.setText(plot);
        castText.setText(cast);
        yearText.setText(date);

        if (trailer.isEmpty())
            trailerButton.setVisibility(View.GONE);

    }

    /**
     * Expects episodeAdapter to exist, which the season tap guarantees. An empty season shows a
     * toast instead of a dialog. A tap on an episode leads to playback and a long press to
     * download; the list dialog stays open under the next one.
     */
    public void showEpisodeDialog() {
        if (episodeAdapter.getCount() > 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(SeriesDetailsActivity.this);
            builder.setTitle(R.string.select_episode);

            final View view = getLayoutInflater().inflate(R.layout.dialog_series, null);
            ListView episodesList = view.findViewById(R.id.series_list);
            episodesList.setAdapter(episodeAdapter);
            episodesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedEpisode = (Episode) episodeAdapter.getItem(position);
                    url480 = selectedEpisode.getUrl480();
                    url720 = selectedEpisode.getUrl720();
                    url1080 = selectedEpisode.getUrl1080();
                    url4k = selectedEpisode.getUrl4k();
                    showSourceDialog();
                }
            });

            episodesList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    selectedEpisode = (Episode) episodeAdapter.getItem(position);
                    // The episode id, not its title, becomes the download file name.
                    episodeTitle = selectedEpisode.getId();

                    url480 = selectedEpisode.getUrl480();
                    url720 = selectedEpisode.getUrl720();
                    url1080 = selectedEpisode.getUrl1080();
                    url4k = selectedEpisode.getUrl4k();
                    showDownloadSourceDialog();
                    // Returning true consumes the long press, so the plain click listener does not
                    // also fire.
                    return true;
                }
            });

            // set the custom layout
            builder.setView(view);
            episodeDialog = builder.create();
            episodeDialog.show();
        } else
            Toast.makeText(SeriesDetailsActivity.this, R.string.no_episodes, Toast.LENGTH_LONG).show();

    }

    /**
     * Shows one button per non-empty stream URL. A tap stores that URL, starts VodActivity and
     * closes only this dialog, leaving the episode list open.
     */
    public void showSourceDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(SeriesDetailsActivity.this);

        // Get the layout inflater
        final View view = getLayoutInflater().inflate(R.layout.dialog_select_source, null);
        Button p480 = view.findViewById(R.id.p480);
        Button p720 = view.findViewById(R.id.p720);
        Button p1080 = view.findViewById(R.id.p1080);
        Button p4k = view.findViewById(R.id.p4k);

        if (url480.isEmpty())
            p480.setVisibility(View.GONE);
        if (url720.isEmpty())
            p720.setVisibility(View.GONE);
        if (url1080.isEmpty())
            p1080.setVisibility(View.GONE);
        if (url4k.isEmpty())
            p4k.setVisibility(View.GONE);

        p480.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chosen stream travels in this static field; the intent carries no extras.
                AppConfig.videoUri = Uri.parse(url480);
                Intent intent = new Intent(SeriesDetailsActivity.this, VodActivity.class);
                startActivity(intent);
                sourceDialog.dismiss();
            }
        });

        p720.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppConfig.videoUri = Uri.parse(url720);
                Intent intent = new Intent(SeriesDetailsActivity.this, VodActivity.class);
                startActivity(intent);
                sourceDialog.dismiss();
            }
        });

        p1080.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppConfig.videoUri = Uri.parse(url1080);
                Intent intent = new Intent(SeriesDetailsActivity.this, VodActivity.class);
                startActivity(intent);
                sourceDialog.dismiss();
            }
        });

        p4k.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppConfig.videoUri = Uri.parse(url4k);
                Intent intent = new Intent(SeriesDetailsActivity.this, VodActivity.class);
                startActivity(intent);
                sourceDialog.dismiss();
            }
        });

        builder.setView(view);
        sourceDialog = builder.create();
        sourceDialog.show();
    }

    /**
     * Uses the same button layout as showSourceDialog, but each tap queues a download named after
     * episodeTitle. Storing this dialog in episodeDialog lets downloadFile dismiss it. The episode
     * list dialog created earlier loses its reference and stays on screen.
     */
    public void showDownloadSourceDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(SeriesDetailsActivity.this);

        // Get the layout inflater
        final View view = getLayoutInflater().inflate(R.layout.dialog_select_download_source, null);
        Button p480 = view.findViewById(R.id.p480);
        Button p720 = view.findViewById(R.id.p720);
        Button p1080 = view.findViewById(R.id.p1080);
        Button p4k = view.findViewById(R.id.p4k);

        if (url480.isEmpty())
            p480.setVisibility(View.GONE);
        if (url720.isEmpty())
            p720.setVisibility(View.GONE);
        if (url1080.isEmpty())
            p1080.setVisibility(View.GONE);
        if (url4k.isEmpty())
            p4k.setVisibility(View.GONE);

        p480.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                downloadFile(url480, episodeTitle);
            }
        });

        p720.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                downloadFile(url720, episodeTitle);
            }
        });

        p1080.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                downloadFile(url1080, episodeTitle);
            }
        });

        p4k.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                downloadFile(url4k, episodeTitle);
            }
        });

        builder.setView(view);
        episodeDialog = builder.create();
        episodeDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_details);
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        imageLoader = VolleySingleton.getInstance(this).getImageLoader();
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        bindViews();

        loadSeriesDetails();
    }

    /** Stops the queue's threads, which would otherwise outlive the screen. */
    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }
}
