/*
 * The home screen of the app. It shows rows of the latest movies and series, and its buttons open
 * the live, movie, theatre, wrestling, series-movie, series, external video app and settings
 * sections. Each movie-type section opens at once if AppConfig already holds its categories.
 * Otherwise a two-step Volley chain runs: a list request fills an item list, then its callback
 * sends a category request. That second callback groups items under categories by id, adds a
 * FAVOURITE entry, stores the result in AppConfig and opens MoviesActivity with AppConfig.mode
 * set. URLs are assembled in shared scratch fields from AppConfig.baseUrl plus code, mac and sn
 * suffixes, and password dialogs guard the settings screen.
 */
package com.britetro.valraiptv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.britetro.valraiptv.adapters.MovieAdapter;
import com.britetro.valraiptv.adapters.MovieGridAdapter;
import com.britetro.valraiptv.adapters.SeriesAdapter;
import com.britetro.valraiptv.adapters.VolleySingleton;
import com.britetro.valraiptv.data.ChannelLoader;
import com.britetro.valraiptv.data.Category;
import com.britetro.valraiptv.data.Genre;
import com.britetro.valraiptv.data.Year;
import com.britetro.valraiptv.data.MovieItem;
import com.britetro.valraiptv.data.Channel;
import com.britetro.valraiptv.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing both adapter listener interfaces lets setupLatestMovies and setupLatestSeries
 * register this activity directly. A tap on either home row then arrives in onMovieItemClick or
 * onSeriesItemClick.
 */
public class MainActivity extends Activity implements MovieAdapter.OnItemClickListener,
        SeriesAdapter.OnSeriesClickListener {
    /**
     * Every one of these buttons is bound in onCreate. Each button either starts another activity
     * or starts the matching load chain.
     */
    Button tvButton, moviesButton, theatreButton, wrestlingButton, seriesMoviesButton, seriesButton,
            youtubeButton, settingsButton;
    /**
     * loadingPanel is shown while a chain or the home load is in progress. The two latest layouts
     * stay in their layout-defined state until their request parses, and then become visible.
     */
    LinearLayout loadingPanel, latestSeriesLayout, latestMoviesLayout;
    private ConstraintLayout mainLayout;
    /**
     * These are scratch fields. Every request builder overwrites them and passes requestUrl on at
     * once, and callbacks also rewrite them when they build the next URL. No method reads them
     * back later expecting an earlier value.
     */
    private String requestUrl, modeParam, parentParam, catParam;
    /**
     * Set once in onCreate and reused by every URL built in this class. activeCode comes from the
     * "active_code" preference, with empty as the default.
     */
    private String codeParam, macParam, snParam, activeCode;
    private SeriesAdapter seriesAdapter;
    private List<Channel> channels = new ArrayList<>();
    /**
     * Filled by the first successful fetchMovies response and then shared by all four movie-type
     * sections. Each category callback builds its groups from this one list.
     */
    private List<MovieItem> movieItems = new ArrayList<>();
    /**
     * Cleared and refilled on each series list response. fetchSeriesCategories then reads it to
     * group series under their categories.
     */
    private List<MovieItem> seriesItems = new ArrayList<>();
    /**
     * Each of these five lists is rebuilt in its category callback. The same Category objects are
     * also appended to the AppConfig list of the same name, which the buttons test for emptiness.
     */
    private List<Category> moviesCategories;
    private List<Category> theatreCategories;
    private List<Category> wrestlingCategories;
    private List<Category> seriesMoviesCategories;
    private List<Category> seriesCategories;
    private MovieAdapter movieAdapter;

    @Override
    public void onBackPressed() {
        // Back does not finish this activity. moveTaskToBack(true) sends the whole task to the
        // background, so this screen and its loaded fields survive when the user returns.
        moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_main);


        //findViewById() calls
        tvButton = findViewById(R.id.btnTv);
        moviesButton = findViewById(R.id.btnMovies);
        youtubeButton = findViewById(R.id.btnYoutube);
        theatreButton = findViewById(R.id.btnTheatre);
        wrestlingButton = findViewById(R.id.btnWrestling);
        seriesMoviesButton = findViewById(R.id.btn_series_movies);
        seriesButton = findViewById(R.id.btnSeries);
        settingsButton = findViewById(R.id.btnSettings);
        loadingPanel = findViewById(R.id.loadingPanel);
        mainLayout = findViewById(R.id.mainActivityData);
        latestMoviesLayout = findViewById(R.id.lyLatestMovies);
        latestSeriesLayout = findViewById(R.id.lyLatestSeries);
        // These query suffixes are built once and appended to every request URL. Each one starts
        // with "&" because every URL is AppConfig.baseUrl, then "mode=...", then these suffixes.
        // For example, an active code of "abc" gives "&code=abc". The mac and sn parameters both
        // carry AppConfig.macAddress.
        activeCode = AppConfig.preferences.getString("active_code", "");
        codeParam = "&code=" + activeCode;
        macParam = "&mac=" + AppConfig.macAddress;
        snParam = "&sn=" + AppConfig.macAddress;

        // Live TV needs no preloading here, so the button only starts LiveActivity.
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, LiveActivity.class);
                startActivity(intent);
            }
        });

        // When categories are already cached, the section opens without a request. Otherwise
        // loadMovieList(1) runs the chain, and fetchMovies maps 1 to parent=3 and
        // fetchMovieCategories, whose callback opens the section itself.
        moviesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppConfig.moviesCategories.isEmpty()) {
                    openMovies();
                } else {
                    loadMovieList(1);
                }
            }
        });

        // Section number 2 is routed in fetchMovies to parent=23 and fetchTheatreCategories. The
        // number passed here and the case there must stay in step.
        theatreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!AppConfig.theatreCategories.isEmpty()) {
                    openTheatre();
                } else {
                    loadMovieList(2);
                }
            }
        });

        // Section number 3 is routed to parent=22 and fetchWrestlingCategories.
        wrestlingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppConfig.wrestlingCategories.isEmpty()) {
                    openWrestling();
                } else {
                    loadMovieList(3);
                }
            }
        });

        // Section number 4 is routed to parent=91 and fetchSeriesMoviesCategories.
        seriesMoviesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppConfig.seriesMoviesCategories.isEmpty()) {
                    openSeriesMovies();
                } else {
                    loadMovieList(4);
                }
            }
        });

        // Series use their own chain, requestSeriesList then fetchSeriesCategories, instead of the
        // shared movie list and the section number.
        seriesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppConfig.seriesCategories.isEmpty()) {
                    openSeries();
                } else {
                    requestSeriesList();
                }
            }
        });

        // The launch intent is limited to the package with ACTION_MAIN and CATEGORY_LAUNCHER. When
        // the package is not in the installed list, the user is sent to its store listing instead,
        // where a store can open it.
        youtubeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btn) {
                // isAppInstalled scans the installed-application list for an exact package-name
                // match.
                if (isAppInstalled("com.google.android.youtube")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setPackage("com.google.android.youtube");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.google.android.youtube")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // Settings are opened only from inside showPasswordDialog, after the entered text matches
        // the stored password.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPasswordDialog();
            }
        });


        // Until a non-empty password is saved, every creation of this activity shows the
        // set-password dialog again.
        if (AppConfig.preferences.getString("password", "").length() == 0) {
            showSetPasswordDialog();
        }

        // The flag is written as the string "true" and committed before loadChannels runs. Later
        // launches skip this block whatever the outcome of that load.
        if (AppConfig.preferences.getString("loadchannels", "").length() == 0) {
            AppConfig.editor.putString("loadchannels", "true");
            AppConfig.editor.commit();

            loadChannels();
        }
         // Runs on every creation, separately from the one-time channel load above.
         loadHomeData();
    }

    /**
     * Clears the shared channel list before ChannelLoader is created, so the load starts from
     * empty. The loader receives the full URL, the separate suffixes and mainLayout.
     */
    public void loadChannels() {
        AppConfig.channels.clear();
        modeParam = "mode=channels";
        requestUrl = AppConfig.baseUrl + modeParam + codeParam + macParam + snParam;

        new ChannelLoader(this, requestUrl, codeParam, macParam, snParam, mainLayout).load();
    }

    /**
     * The open methods write the section number into the static AppConfig.mode before starting
     * MoviesActivity. That value is the only thing that tells the two sections apart: 5 series, 1
     * movies, 2 theatre, 3 wrestling, 4 series movies.
     */
    public void openSeries() {
        AppConfig.mode = 5;
        startActivity(new Intent(this, MoviesActivity.class));
    }

    public void openMovies() {
        AppConfig.mode = 1;
        startActivity(new Intent(this, MoviesActivity.class));
    }

    public void openTheatre() {
        AppConfig.mode = 2;
        startActivity(new Intent(this, MoviesActivity.class));

    }

    public void openWrestling() {
        AppConfig.mode = 3;
        startActivity(new Intent(this, MoviesActivity.class));

    }

    public void openSeriesMovies() {
        AppConfig.mode = 4;
        startActivity(new Intent(this, MoviesActivity.class));

    }

    /**
     * The URL is the same for every section, because cat only chooses the callback branch. For
     * example, loadMovieList(3) requests baseUrl + "mode=movies_list" + code, mac and sn +
     * "&catid=all", and fetchMovies then sends parent=22 to fetchWrestlingCategories.
     */
    public void loadMovieList(int cat) {
        modeParam = "mode=movies_list";
        catParam = "&catid=all";
        requestUrl = AppConfig.baseUrl + modeParam + codeParam + macParam + snParam + catParam;

        fetchMovies(requestUrl, cat);
    }

    /**
     * Builds baseUrl + "mode=movies_latest" + the three suffixes + "&parent=all". The array
     * response fills AppConfig.latestMovies.
     */
    public void requestLatestMovies() {
        modeParam = "mode=movies_latest";
        parentParam = "&parent=all";
        requestUrl = AppConfig.baseUrl + modeParam + codeParam + macParam + snParam + parentParam;

        fetchLatestMovies(requestUrl);
    }

    /**
     * Same shape as requestLatestMovies, with mode=series_latest.
     */
    public void requestLatestSeries() {
        modeParam = "mode=series_latest";
        parentParam = "&parent=all";
        requestUrl = AppConfig.baseUrl + modeParam + codeParam + macParam + snParam + parentParam;

        fetchLatestSeries(requestUrl);
    }

    /**
     * First step of the series chain. It requests every series item with catid=all.
     */
    public void requestSeriesList() {
        modeParam = "mode=series_list";
        catParam = "&catid=all";
        requestUrl = AppConfig.baseUrl + modeParam + codeParam + macParam + snParam + catParam;

        fetchSeriesList(requestUrl);
    }

    /**
     * Each array element becomes a MovieItem. category_name is used as its name, and parent_id
     * becomes its category id, which fetchSeriesCategories later compares with each category's id.
     * The panel is shown inside the response callback, so it appears only once data has arrived.
     */
    public void fetchSeriesList(String url) {
        JsonArrayRequest request = new JsonArrayRequest(
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Clearing first means a repeated series load does not duplicate items from an
                    // earlier response.
                    seriesItems.clear();
                    loadingPanel.setVisibility(View.VISIBLE);
                    for (int i = 0; i < response.length(); i++) {
                        MovieItem movieItem = new MovieItem();
                        // optJSONObject returns null for a non-object element, and the next
                        // optString call then throws NullPointerException. The outer catch only
                        // logs it, so the categories request is never sent.
                        JSONObject obj = response.optJSONObject(i);

                        movieItem.setId(obj.optString("id"));
                        movieItem.setName(obj.optString("category_name"));
                        movieItem.setIcon(obj.optString("category_icon"));
                        movieItem.setCategoryId(obj.optString("parent_id"));

                        seriesItems.add(movieItem);

                    }

                    // The second request's URL is built only after the items are in place, because
                    // its callback groups the items it finds in seriesItems.
                    modeParam = "mode=series";
                    catParam = "&catid=all";
                    requestUrl = AppConfig.baseUrl + modeParam + codeParam + macParam + snParam + catParam;

                    fetchSeriesCategories(requestUrl);

                } catch (Exception e) {
                    Log.e("App", "Failure", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLoadError();
            }
        });
        // Each attempt waits up to 30000 ms, with Volley's default retry count and backoff
        // multiplier. With the defaults of one retry and multiplier 1, the retry's timeout grows
        // from 30000 to 60000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley delivers the listener callbacks on the main thread, so they can touch views such
        // as loadingPanel directly.
        VolleySingleton.getInstance(MainActivity.this).addToRequestQueue(request);
    }

    /**
     * The list is parsed only while movieItems is empty, and later responses are ignored. The
     * switch then picks the parent id and category method for the section. A cat outside 1 to 4
     * matches no case, so no category request is made.
     */
    public void fetchMovies(String url, int cat) {
        JsonArrayRequest request = new JsonArrayRequest(
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    loadingPanel.setVisibility(View.VISIBLE);

                    // The full movie list is only downloaded once and shared by all sections
                    if (movieItems.isEmpty()) {
                        for (int i = 0; i < response.length(); i++) {
                            MovieItem movieItem = new MovieItem();
                            JSONObject obj = response.optJSONObject(i);

                            movieItem.setId(obj.optString("id"));
                            movieItem.setName(obj.optString("stream_display_name"));
                            movieItem.setIcon(obj.optString("stream_icon"));
                            movieItem.setCategoryId(obj.optString("category_id"));
                            movieItem.setYear(obj.optString("year"));
                            movieItem.setGenre(obj.optString("genre"));

                            movieItems.add(movieItem);

                        }
                    }


                    // modeParam is shared by all four cases. Each case appends its own parent
                    // suffix to rebuild requestUrl.
                    modeParam = "mode=movies_cat";
                    // For example, cat 2 sets parent=23 and calls fetchTheatreCategories, whose
                    // callback ends in openTheatre.
                    switch (cat) {
                        case 1:
                            parentParam = "&parent=3";
                            requestUrl = AppConfig.baseUrl + modeParam + codeParam + macParam + snParam + parentParam;
                            fetchMovieCategories(requestUrl);
                            break;
                        case 2:
                            parentParam = "&parent=23";
                            requestUrl = AppConfig.baseUrl + modeParam + codeParam + macParam + snParam + parentParam;
                            fetchTheatreCategories(requestUrl);
                            break;
                        case 3:
                            parentParam = "&parent=22";
                            requestUrl = AppConfig.baseUrl + modeParam + codeParam + macParam + snParam + parentParam;
                            fetchWrestlingCategories(requestUrl);
                            break;
                        case 4:
                            parentParam = "&parent=91";
                            requestUrl = AppConfig.baseUrl + modeParam + codeParam + macParam + snParam + parentParam;
                            fetchSeriesMoviesCategories(requestUrl);
                            break;
                    }



                } catch (Exception e) {
                    Log.e("App", "Failure", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLoadError();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(MainActivity.this).addToRequestQueue(request);
    }

    /**
     * Turns the categories array into Category objects. Each one holds the series from seriesItems
     * whose category id equals its id, then a FAVOURITE entry is appended and the series section
     * is opened.
     */
    public void fetchSeriesCategories(String url) {
        final JsonArrayRequest request = new JsonArrayRequest(
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                try {
                    // The field list is new on each response, but the AppConfig list is only
                    // appended to. The button's isEmpty check is what keeps this chain from
                    // running again once it holds entries.
                    seriesCategories = new ArrayList<Category>();


                    for (int i = 0; i < response.length(); i++) {
                        Category category = new Category();
                        JSONObject obj = response.optJSONObject(i);

                        category.setId(obj.optString("id"));
                        category.setName(obj.optString("category_name"));
                        category.setIcon(obj.optString("category_icon"));

                        List<MovieItem> list = new ArrayList<>();
                        // For each category, every series item is compared against it. For
                        // example, category id "7" with items whose category ids are "7", "3" and
                        // "7" gets the first and third items.
                        for (int x = 0; x < seriesItems.size(); x++) {
                            try {
                                // An exception for one item is ignored and the loop goes on to the
                                // next item.
                                if (obj.optString("id").equals(seriesItems.get(x).getCategoryId())) {

                                    list.add(seriesItems.get(x));
                                }
                            } catch (Exception e) {


                            }
                        }

                        category.setMovies(list);


                        seriesCategories.add(category);
                        AppConfig.seriesCategories.add(category);

                    }

                    // The FAVOURITE category has id "0" and an empty movie list, and it is always
                    // added last. Nothing here fills its movies.
                    Category favCat = new Category();
                    favCat.setName("FAVOURITE");
                    favCat.setId("0");
                    favCat.setMovies(new ArrayList<MovieItem>());

                    seriesCategories.add(favCat);
                    AppConfig.seriesCategories.add(favCat);

                    // The panel is hidden only on this success path. Error responses hide it
                    // through showLoadError.
                    loadingPanel.setVisibility(View.GONE);
                    openSeries();

                } catch (Exception e) {

                    Log.e("App", "Failure", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLoadError();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(MainActivity.this).addToRequestQueue(request);
    }

    /**
     * The response is an object with "years", "genres" and "cats" arrays. Years and genres are
     * shared by all movie-type sections and filled only while the AppConfig lists are empty.
     * Categories are grouped from the shared movieItems list.
     */
    public void fetchSeriesMoviesCategories(String url) {

        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (response != null) {

                        // If "years" is missing, optJSONArray returns null and length() throws.
                        // The outer catch logs it, and neither the categories nor the section are
                        // opened.
                        if (AppConfig.years.isEmpty()) {
                            ArrayList<Year> years = new ArrayList<Year>();
                            JSONArray yearsArray = response.optJSONArray("years");
                            years.add(new Year("All"));
                            for (int y = 0; y < yearsArray.length(); y++) {
                                // toString turns numeric entries into text, so 2020 becomes
                                // "2020". "All" always sits at index 0 ahead of the server values.
                                years.add(new Year(yearsArray.get(y).toString()));

                            }

                            AppConfig.years = years;
                        }

                        // Example: genres ["Drama","Comedy"] gives the list All, Drama, Comedy.
                        if (AppConfig.genres.isEmpty()) {
                            ArrayList<Genre> genres = new ArrayList<Genre>();
                            JSONArray genresArray = response.optJSONArray("genres");
                            genres.add(new Genre("All"));
                            for (int y = 0; y < genresArray.length(); y++) {
                                genres.add(new Genre(genresArray.get(y).toString()));

                            }

                            AppConfig.genres = genres;

                        }

                        seriesMoviesCategories = new ArrayList<Category>();
                        // A missing "cats" array makes array.length() throw here, after years and
                        // genres may already have been stored.
                        JSONArray array = response.optJSONArray("cats");
                        for (int i = 0; i < array.length(); i++) {
                            Category category = new Category();
                            JSONObject obj = array.optJSONObject(i);

                            category.setName(obj.optString("category_name"));
                            category.setIcon(obj.optString("category_icon"));
                            category.setId(obj.optString("id"));


                            List<MovieItem> list = new ArrayList<>();
                            // Items are matched on the category_id saved by fetchMovies. An item
                            // whose category id matches no category is left out of every group.
                            for (int x = 0; x < movieItems.size(); x++) {
                                try {

                                    if (obj.optString("id").equals(movieItems.get(x).getCategoryId())) {

                                        list.add(movieItems.get(x));
                                    }
                                } catch (Exception e) {


                                }
                            }

                            category.setMovies(list);

                            seriesMoviesCategories.add(category);
                            AppConfig.seriesMoviesCategories.add(category);

                        }

                        // Appended last with id "0", after all server categories, as in the other
                        // category callbacks.
                        Category favCat = new Category();
                        favCat.setName("FAVOURITE");
                        favCat.setId("0");
                        favCat.setMovies(new ArrayList<MovieItem>());

                        seriesMoviesCategories.add(favCat);
                        AppConfig.seriesMoviesCategories.add(favCat);

                        loadingPanel.setVisibility(View.GONE);
                        // Opens MoviesActivity with mode 4.
                        openSeriesMovies();
                    }

                } catch (Exception e) {
                    Log.e("App", "Failure", e);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showLoadError();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(MainActivity.this).addToRequestQueue(request);
    }

    /**
     * Same steps as fetchSeriesMoviesCategories, but the result goes into the movies lists and the
     * callback ends in openMovies, which sets mode 1.
     */
    public void fetchMovieCategories(String url) {

        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (response != null) {

                        // Whichever of the four movie-type callbacks succeeds first fills years
                        // and genres, and the others skip this step.
                        if (AppConfig.years.isEmpty()) {
                            ArrayList<Year> years = new ArrayList<Year>();
                            JSONArray yearsArray = response.optJSONArray("years");
                            years.add(new Year("All"));
                            for (int y = 0; y < yearsArray.length(); y++) {
                                years.add(new Year(yearsArray.get(y).toString()));

                            }

                            AppConfig.years = years;
                        }

                        if (AppConfig.genres.isEmpty()) {
                            ArrayList<Genre> genres = new ArrayList<Genre>();
                            JSONArray genresArray = response.optJSONArray("genres");
                            genres.add(new Genre("All"));
                            for (int y = 0; y < genresArray.length(); y++) {
                                genres.add(new Genre(genresArray.get(y).toString()));

                            }

                            AppConfig.genres = genres;

                        }

                        // Each category collects the items of movieItems whose category id equals
                        // the category's "id" field.
                        JSONArray array = response.optJSONArray("cats");
                        moviesCategories = new ArrayList<Category>();
                        for (int i = 0; i < array.length(); i++) {
                            Category category = new Category();
                            JSONObject obj = array.optJSONObject(i);

                            category.setName(obj.optString("category_name"));
                            category.setIcon(obj.optString("category_icon"));
                            category.setId(obj.optString("id"));


                            List<MovieItem> list = new ArrayList<>();
                            for (int x = 0; x < movieItems.size(); x++) {
                                try {

                                    if (obj.optString("id").equals(movieItems.get(x).getCategoryId())) {

                                        list.add(movieItems.get(x));
                                    }
                                } catch (Exception e) {


                                }
                            }

                            category.setMovies(list);

                            moviesCategories.add(category);
                            // This append is what makes the movies button take the direct
                            // openMovies branch on later taps.
                            AppConfig.moviesCategories.add(category);

                        }

                        Category favCat = new Category();
                        favCat.setName("FAVOURITE");
                        favCat.setId("0");
                        favCat.setMovies(new ArrayList<MovieItem>());

                        moviesCategories.add(favCat);
                        AppConfig.moviesCategories.add(favCat);

                        loadingPanel.setVisibility(View.GONE);

                        // The section opens only after grouping finishes. MoviesActivity therefore
                        // reads a complete AppConfig.moviesCategories list.
                        openMovies();
                    }

                } catch (Exception e) {
                    Log.e("App", "Failure", e);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showLoadError();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(MainActivity.this).addToRequestQueue(request);
    }

    /**
     * Same steps again, storing into the theatre lists and ending in openTheatre, which sets mode
     * 2.
     */
    public void fetchTheatreCategories(String url) {

        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (response != null) {

                        if (AppConfig.years.isEmpty()) {
                            ArrayList<Year> years = new ArrayList<Year>();
                            JSONArray yearsArray = response.optJSONArray("years");
                            years.add(new Year("All"));
                            for (int y = 0; y < yearsArray.length(); y++) {
                                years.add(new Year(yearsArray.get(y).toString()));

                            }

                            AppConfig.years = years;
                        }

                        if (AppConfig.genres.isEmpty()) {
                            ArrayList<Genre> genres = new ArrayList<Genre>();
                            JSONArray genresArray = response.optJSONArray("genres");
                            genres.add(new Genre("All"));
                            for (int y = 0; y < genresArray.length(); y++) {
                                genres.add(new Genre(genresArray.get(y).toString()));

                            }

                            AppConfig.genres = genres;

                        }

                        // The field list is rebuilt, while AppConfig.theatreCategories keeps
                        // growing as categories are added below.
                        theatreCategories = new ArrayList<Category>();
                        JSONArray array = response.optJSONArray("cats");
                        for (int i = 0; i < array.length(); i++) {
                            Category category = new Category();
                            JSONObject obj = array.optJSONObject(i);

                            category.setName(obj.optString("category_name"));
                            category.setIcon(obj.optString("category_icon"));
                            category.setId(obj.optString("id"));


                            List<MovieItem> list = new ArrayList<>();
                            for (int x = 0; x < movieItems.size(); x++) {
                                try {

                                    if (obj.optString("id").equals(movieItems.get(x).getCategoryId())) {

                                        list.add(movieItems.get(x));
                                    }
                                } catch (Exception e) {


                                }
                            }

                            category.setMovies(list);

                            theatreCategories.add(category);
                            AppConfig.theatreCategories.add(category);

                        }

                        Category favCat = new Category();
                        favCat.setName("FAVOURITE");
                        favCat.setId("0");
                        favCat.setMovies(new ArrayList<MovieItem>());

                        theatreCategories.add(favCat);
                        // FAVOURITE is added last, after the grouped server categories.
                        AppConfig.theatreCategories.add(favCat);

                        loadingPanel.setVisibility(View.GONE);
                        openTheatre();
                    }

                } catch (Exception e) {
                    Log.e("App", "Failure", e);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showLoadError();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(MainActivity.this).addToRequestQueue(request);
    }

    /**
     * Same steps, storing into the wrestling lists and ending in openWrestling, which sets mode 3.
     */
    public void fetchWrestlingCategories(String url) {

        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (response != null) {

                        if (AppConfig.years.isEmpty()) {
                            ArrayList<Year> years = new ArrayList<Year>();
                            JSONArray yearsArray = response.optJSONArray("years");
                            years.add(new Year("All"));
                            for (int y = 0; y < yearsArray.length(); y++) {
                                years.add(new Year(yearsArray.get(y).toString()));

                            }

                            AppConfig.years = years;
                        }

                        if (AppConfig.genres.isEmpty()) {
                            ArrayList<Genre> genres = new ArrayList<Genre>();
                            JSONArray genresArray = response.optJSONArray("genres");
                            genres.add(new Genre("All"));
                            for (int y = 0; y < genresArray.length(); y++) {
                                genres.add(new Genre(genresArray.get(y).toString()));

                            }

                            AppConfig.genres = genres;

                        }

                        wrestlingCategories = new ArrayList<Category>();
                        JSONArray array = response.optJSONArray("cats");
                        for (int i = 0; i < array.length(); i++) {
                            Category category = new Category();
                            JSONObject obj = array.optJSONObject(i);

                            category.setName(obj.optString("category_name"));
                            category.setIcon(obj.optString("category_icon"));
                            category.setId(obj.optString("id"));


                            List<MovieItem> list = new ArrayList<>();
                            // Items are matched by category id against the shared movie list.
                            for (int x = 0; x < movieItems.size(); x++) {
                                try {

                                    if (obj.optString("id").equals(movieItems.get(x).getCategoryId())) {

                                        list.add(movieItems.get(x));
                                    }
                                } catch (Exception e) {


                                }
                            }

                            category.setMovies(list);

                            wrestlingCategories.add(category);
                            AppConfig.wrestlingCategories.add(category);

                        }

                        Category favCat = new Category();
                        favCat.setName("FAVOURITE");
                        favCat.setId("0");
                        favCat.setMovies(new ArrayList<MovieItem>());

                        wrestlingCategories.add(favCat);
                        AppConfig.wrestlingCategories.add(favCat);

                        loadingPanel.setVisibility(View.GONE);
                       // Opens MoviesActivity with mode 3 once the grouping is complete.
                       openWrestling();
                    }

                } catch (Exception e) {
                    Log.e("App", "Failure", e);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showLoadError();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(MainActivity.this).addToRequestQueue(request);
    }

    /**
     * A section request that fails hides the loading panel, which its chain would leave shown, and
     * tells the user.
     */
    private void showLoadError() {
        // Volley calls the error listener on the main thread, so the panel and the toast can be
        // used here directly.
        loadingPanel.setVisibility(View.GONE);
        Toast.makeText(this, R.string.load_failed, Toast.LENGTH_LONG).show();
    }

    /**
     * Refills AppConfig.latestMovies from an array response and shows the row. The error listener
     * is empty, so a failed request leaves the row as it was.
     */
    public void fetchLatestMovies(String url) {
        JsonArrayRequest request = new JsonArrayRequest(
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // The list is cleared in place rather than replaced. The adapter created over
                    // this same list object then shows the new entries.
                    AppConfig.latestMovies.clear();
                    for (int i = 0; i < response.length(); i++) {
                        MovieItem movieItem = new MovieItem();
                        JSONObject obj = response.optJSONObject(i);

                        movieItem.setId(obj.optString("id"));
                        movieItem.setName(obj.optString("stream_display_name"));
                        movieItem.setIcon(obj.optString("stream_icon"));
                        // Only id, name, icon and category id are read here. Year and genre are
                        // not set on these items.
                        movieItem.setCategoryId(obj.optString("category_id"));


                        AppConfig.latestMovies.add(movieItem);

                    }

                    // The row is shown only after every element parses. An exception earlier in
                    // the try block skips both this line and the adapter setup.
                    latestMoviesLayout.setVisibility(View.VISIBLE);

                    setupLatestMovies();


                } catch (Exception e) {
                    Log.e("App", "Failure", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(MainActivity.this).addToRequestQueue(request);
    }

    /**
     * The series row takes its name and icon from category_name and category_icon. No category id
     * is read, and onSeriesItemClick uses only the id.
     */
    public void fetchLatestSeries(String url) {
        JsonArrayRequest request = new JsonArrayRequest(
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Cleared in place, like latestMovies, so the SeriesAdapter kept in
                    // seriesAdapter sees the refilled list.
                    AppConfig.latestSeries.clear();
                    for (int i = 0; i < response.length(); i++) {
                        MovieItem movieItem = new MovieItem();
                        JSONObject obj = response.optJSONObject(i);

                        movieItem.setId(obj.optString("id"));
                        movieItem.setName(obj.optString("category_name"));
                        movieItem.setIcon(obj.optString("category_icon"));


                        AppConfig.latestSeries.add(movieItem);

                    }

                    latestSeriesLayout.setVisibility(View.VISIBLE);

                    setupLatestSeries();


                } catch (Exception e) {
                    Log.e("App", "Failure", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(MainActivity.this).addToRequestQueue(request);
    }

    /**
     * Both requests are queued together and complete independently, in either order. The panel is
     * hidden after a fixed 1000 ms whether or not either response has arrived.
     */
    public void loadHomeData() {
        loadingPanel.setVisibility(View.VISIBLE);
        requestLatestMovies();
        requestLatestSeries();

        // A Handler made with no arguments uses the looper of the current thread. Called from
        // onCreate, that is the main thread, so run() can change the view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingPanel.setVisibility(View.GONE);
            }
        }, 1000);

    }

    /**
     * The adapter is created on the first call and kept afterwards. The layout manager, listener
     * and adapter are set again on every call, and since AppConfig.latestSeries is refilled in
     * place, the kept adapter shows current data.
     */
    public void setupLatestSeries() {
        if (seriesAdapter == null) {
            seriesAdapter = new SeriesAdapter(this, AppConfig.latestSeries);
        }

        RecyclerView latestSeriesList = findViewById(R.id.latestSeriesList);
        latestSeriesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        seriesAdapter.setOnSeriesClickListener(this);
        latestSeriesList.setAdapter(seriesAdapter);


    }

    /**
     * The position indexes AppConfig.latestSeries directly, so the adapter's positions have to
     * line up with that list. A non-numeric or empty id makes Integer.parseInt throw
     * NumberFormatException. AppConfig.selectedMovieId is set before the activity starts.
     */
    @Override
    public void onSeriesItemClick(View view, int position) {
        AppConfig.selectedMovieId = Integer.parseInt(AppConfig.latestSeries.get(position).getId());
        startActivity(new Intent(MainActivity.this, SeriesDetailsActivity.class));
    }

    MovieGridAdapter movieHolder = null;

    /**
     * Binds the latest-movies RecyclerView as a horizontal list over AppConfig.latestMovies and
     * registers this activity for item clicks.
     */
    public void setupLatestMovies() {
        if (movieHolder == null) {
            movieAdapter = new MovieAdapter(this, AppConfig.latestMovies);
        }

        RecyclerView latestMovieList = findViewById(R.id.latestMovieList);
        latestMovieList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        movieAdapter.setOnItemClickListener(this);
        latestMovieList.setAdapter(movieAdapter);
    }

    /**
     * The position indexes AppConfig.latestMovies, and the id must be numeric, or parseInt throws.
     * The same AppConfig.selectedMovieId field is shared with the series click.
     */
    @Override
    public void onMovieItemClick(View view, int position) {
        AppConfig.selectedMovieId = Integer.parseInt(AppConfig.latestMovies.get(position).getId());
        startActivity(new Intent(MainActivity.this, MovieDetails.class));
    }

    /**
     * Opens a dialog whose button compares the typed text with the stored "password" preference. A
     * match starts SettingsActivity and closes the dialog. Anything else shows a toast and leaves
     * the dialog open for another try.
     */
    public void showPasswordDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_enter_password, null);

        final EditText password = dialogView.findViewById(R.id.password);

        Button createPassword = dialogView.findViewById(R.id.createPassword);

        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        // The listener is attached after show(). This works because createPassword belongs to the
        // inflated view the dialog now holds.
        dialog.show();

        createPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pass = password.getText().toString();
                String userPassword = AppConfig.preferences.getString("password", "");

                // The empty check rejects blank input even when no password is stored. For
                // example, with "1234" stored, typing "1234" opens settings, while "" or "123"
                // shows Wrong Password.
                if (!pass.isEmpty() && pass.equals(userPassword)) {
                    Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                } else {
                    Toast.makeText(MainActivity.this, "Wrong Password", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    /**
     * Asks for a new password twice. It saves only when the first field is non-empty and both
     * fields are equal. Otherwise the button does nothing and the dialog stays open.
     */
    public void showSetPasswordDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_new_password, null);

        final EditText password = dialogView.findViewById(R.id.password);
        final EditText confirmPassword = dialogView.findViewById(R.id.confirm_password);
        Button createPassword = dialogView.findViewById(R.id.createPassword);

        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        dialog.show();

        createPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pass = password.getText().toString();
                String confirmPass = confirmPassword.getText().toString();

                // For example, "ab" with "ab" is saved, while "ab" with "abc", or two empty
                // fields, is ignored.
                if (!pass.isEmpty() && pass.equals(confirmPass)) {
                    AppConfig.editor.putString("password", pass);
                    // Saving a new password also resets "showHiddenGroups" to false, and commit
                    // writes both values at once before the dialog closes.
                    AppConfig.editor.putBoolean("showHiddenGroups", false);
                    AppConfig.editor.commit();
                    dialog.dismiss();

                }

            }
        });


    }

    /**
     * Loads the full list of installed applications with no extra flags and returns true on the
     * first exact package-name match. It returns false when nothing matches, including when the
     * list is empty.
     */
    public boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> packages =
                pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(packageName)) return true;
        }
        return false;
    }
}
