package com.britetro.valraiptv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.britetro.valraiptv.adapters.VolleySingleton;
import com.britetro.valraiptv.utils.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows one movie fetched by AppConfig.selectedMovieId. The quality buttons play a stream, and the
 * download button opens a dialog to pick a source to save.
 */
public class MovieDetails extends Activity {
    private NetworkImageView backgroundImage;
    private NetworkImageView episodePhoto;
    private TextView titleText;
    private TextView mpaaText;
    private TextView ratingText;
    private TextView detailsText;
    private TextView castText;
    private TextView durationText;
    private TextView yearText;
    private TextView genreText;
    private Button btn480;
    private Button btn720;
    private Button btn1080;
    private Button btn4k;
    private Button trailerButton;
    private Button downloadButton;
    private String streamIcon,movieImage, genre, url480 = "", url720 = "", url1080 = "", url4k = "", year,
    title, release, duration, mpa, rating, plot, castNames, movieId, trailerUrl;
    private String mode, codeParam, macParam, movieIdParam, snParam, activeCode, requestUrl;
    private RequestQueue requestQueue, activityQueue;
    private  ImageLoader imageLoader;
    private AlertDialog sourceDialog;
    private DownloadManager downloadManager;

    //Data load method
    public void loadMovieInfo (){

        // The previous screen must set AppConfig.selectedMovieId before this activity starts.
        movieId = Integer.toString(AppConfig.selectedMovieId);

        activeCode = AppConfig.preferences.getString("active_code", "");
        mode = "mode=movies_info";
        codeParam = "&code=" + activeCode;
        macParam = "&mac=" + AppConfig.macAddress;
        movieIdParam = "&movie_id=" + movieId;
        snParam = "&sn=" + AppConfig.macAddress;
        // AppConfig.baseUrl is joined straight onto "mode=...", so it must already end with the
        // query separator. The values are not URL-encoded, and the MAC address is sent as both mac
        // and sn.
        requestUrl = AppConfig.baseUrl + mode + codeParam + macParam + snParam +movieIdParam;
        fetchMovieDetails(requestUrl);

    }

    /**
     * Expects a JSON array of movie objects. Each element overwrites the same fields, so with
     * several elements the last one wins. With an empty array, populateViews still runs with
     * whatever the fields already held, which is null on first load.
     */
    public void fetchMovieDetails(String url) {
        activityQueue = Volley.newRequestQueue(this);
        // Initialize a new JsonArrayRequest instance
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Process the JSON
                        try{
                            // Loop through the array elements
                            for(int i=0;i<response.length();i++){
                                // Get current json object
                                JSONObject movie = response.optJSONObject(i);

                                // Get the current movie (json object) data
                                title = movie.getString("stream_display_name");
                                // getString throws when a key is absent. One missing key aborts
                                // the rest of the loop and the view binding, and is only logged.
                                trailerUrl = movie.getString("trailer");
                                streamIcon = movie.getString("stream_icon");
                                movieImage = movie.getString("movie_image");
                                genre = movie.getString("genre");
                                release = movie.getString("release_date");
                                plot = movie.getString("plot");
                                castNames = movie.getString("cast");
                                duration = movie.getString("duration");
                                rating = movie.getString("rating");
                                year = movie.getString("year");
                                mpa = movie.getString("MPAA");

                                // "stream_url" must be an object holding all four quality keys. An
                                // empty string marks a quality as unavailable.
                                JSONObject streamUrl = movie.getJSONObject("stream_url");
                                url480 = streamUrl.getString("480p");
                                url720 = streamUrl.getString("720p");
                                url1080 = streamUrl.getString("1080p");
                                url4k = streamUrl.getString("4k");
                                // Buttons are only ever turned visible here, never hidden, so
                                // their starting visibility comes from the layout.
                                if (!url480.isEmpty()){
                                    btn480.setVisibility(View.VISIBLE);
                                    btn480.setFocusable(true);
                                }
                                if (!url720.isEmpty()){
                                    btn720.setVisibility(View.VISIBLE);
                                    btn720.setFocusable(true);
                                }
                                if (!url1080.isEmpty()){
                                    btn1080.setVisibility(View.VISIBLE);
                                    btn1080.setFocusable(true);
                                }
                                if (!url4k.isEmpty()){
                                    btn4k.setVisibility(View.VISIBLE);
                                    btn4k.setFocusable(true);
                                }
                                if (trailerUrl.isEmpty()){
                                    trailerButton.setVisibility(View.GONE);
                                }

                            }

                            // Bind views with data
                            populateViews();

                        }catch (Exception e){
                            // If an error occurs, this prints the error to the log
                            Log.e("App", "Failure", e);

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showResourceToast(R.string.load_failed);
                    }
                }
        );

        // Add JsonArrayRequest to the RequestQueue
        activityQueue.add(jsonArrayRequest);

    }

    /**
     * This method binds views with Elements
     */

    public void bindViews() {

        backgroundImage = findViewById(R.id.imageBackground);
        episodePhoto = findViewById(R.id.episodePhoto);
        titleText = findViewById(R.id.movieTitle);
        mpaaText = findViewById(R.id.mpaa);
        ratingText = findViewById(R.id.ratingText);
        detailsText = findViewById(R.id.movieDetails);
        castText = findViewById(R.id.cast);
        yearText = findViewById(R.id.year);
        durationText = findViewById(R.id.duration);
        genreText = findViewById(R.id.genre);
        btn480 = findViewById(R.id.p480);
        btn720 = findViewById(R.id.p720);
        btn1080 = findViewById(R.id.p1080);
        btn4k = findViewById(R.id.p4k);
        trailerButton = findViewById(R.id.trailer_btn);
        downloadButton = findViewById(R.id.download_btn);

    }

    /*This method sets contents for the components of the layout
     *  */
    public void populateViews() {

        // Runs only from the response callback, after onCreate has set imageLoader and bindViews
        // has filled the view fields.
        backgroundImage.setImageUrl(movieImage,imageLoader);
        episodePhoto.setImageUrl(streamIcon,imageLoader);
        titleText.setText(title);
        mpaaText.setText(mpa);
        ratingText.setText(rating);
        detailsText.setText(plot);
        castText.setText(castNames);
        yearText.setText(year);
        durationText.setText(duration);
        genreText.setText(genre);

    }

    /**
     * Saves into the app's external files Downloads directory, using the movie title as the file
     * name. The directory is the same in every branch.
     */
    private long startDownload(String downloadUrl, String filename) {
        Uri uri = Uri.parse(downloadUrl);
        DownloadManager.Request request;
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        request = new DownloadManager.Request(uri);
        request.setTitle("Download " + filename);
        request.setDescription("Android Data download using DownloadManager.");
        String directoryName = Environment.DIRECTORY_DOWNLOADS;
        // The MP4 check ignores case: "x.MP4" and "x.mp4" both save as "Title.MP4". The mkv and
        // avi checks are case-sensitive.
        if (downloadUrl.toUpperCase().endsWith(".MP4")) {
            directoryName = Environment.DIRECTORY_DOWNLOADS;
            filename = filename + ".MP4";
        } else if (downloadUrl.endsWith(".mkv")) {
            directoryName = Environment.DIRECTORY_DOWNLOADS;
            filename = filename + ".mkv";
        } else if (downloadUrl.endsWith(".avi")) {
            directoryName = Environment.DIRECTORY_DOWNLOADS;
            filename =  filename+ ".avi";
        }
        request.setDestinationInExternalFilesDir(MovieDetails.this, directoryName, filename);
        long downloadID = downloadManager.enqueue(request);

        showResourceToast(R.string.download_starts);
        // Requires sourceDialog to exist, so this method is only called from the dialog's buttons.
        sourceDialog.dismiss();

        return downloadID;
    }

    private void showResourceToast(int stringId) {
        showToast(getString(stringId));
    }

    private void showToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();

    }

    /**
     * The url fields are empty until the details response sets them, so a press before then (or
     * after a failed request) offers no quality.
     */
    public void showSourceDialog(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View layoutView = inflater.inflate(R.layout.dialog_select_source, null);
        // These locals shadow the fields of the same names. They are the dialog's own buttons,
        // separate from the screen's play buttons.
        Button btn480 = layoutView.findViewById(R.id.p480);
        Button btn720 = layoutView.findViewById(R.id.p720);
        Button btn1080 = layoutView.findViewById(R.id.p1080);
        Button btn4k = layoutView.findViewById(R.id.p4k);

        if (url480.isEmpty())
            btn480.setVisibility(View.GONE);
        if (url720.isEmpty())
            btn720.setVisibility(View.GONE);
        if (url1080.isEmpty())
            btn1080.setVisibility(View.GONE);
        if (url4k.isEmpty())
            btn4k.setVisibility(View.GONE);

        btn480.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload(url480,title);
            }
        });
        btn720.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload(url720,title);
            }
        });
        btn1080.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload(url1080,title);
            }
        });
        btn4k.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload(url4k,title);
            }
        });

        alertDialog.setView(layoutView);
        sourceDialog = alertDialog.create();
        sourceDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_details);
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        imageLoader = VolleySingleton.getInstance(this).getImageLoader();

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        //Bind views with the codes
        bindViews();

        // Request the movie details from the server
        loadMovieInfo();
        btn480.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stream is handed over through AppConfig.videoUri, not through Intent extras.
                AppConfig.videoUri = Uri.parse(url480);
                Intent i = new Intent(MovieDetails.this, VodActivity.class);
                startActivity(i);
            }
        });
        btn720.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConfig.videoUri = Uri.parse(url720);
                Intent i = new Intent(MovieDetails.this, VodActivity.class);
                startActivity(i);
            }
        });
        btn1080.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConfig.videoUri = Uri.parse(url1080);
                Intent i = new Intent(MovieDetails.this, VodActivity.class);
                startActivity(i);
            }
        });
        btn4k.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConfig.videoUri = Uri.parse(url4k);
                Intent i = new Intent(MovieDetails.this, VodActivity.class);
                startActivity(i);
            }
        });
        trailerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started from this activity: the application context would need FLAG_ACTIVITY_NEW_TASK.
                // As on the series screen, a device with nothing to open it does nothing.
                try {
                    SeriesDetailsActivity.openYoutube(MovieDetails.this, trailerUrl);
                } catch (Exception ignored) {
                }
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSourceDialog();
            }
        });
    }

    /** Stops both queues' threads, which would otherwise outlive the screen. */
    @Override
    protected void onDestroy() {
        requestQueue.stop();
        activityQueue.stop();
        super.onDestroy();
    }

}
