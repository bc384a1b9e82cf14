package com.britetro.valraiptv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.britetro.valraiptv.data.Category;
import com.britetro.valraiptv.data.Channel;
import com.britetro.valraiptv.data.Genre;
import com.britetro.valraiptv.data.MovieItem;
import com.britetro.valraiptv.data.Year;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide state shared by the screens. LoginActivity.restoreSession sets the session fields
 * before any other screen reads them.
 */
public class AppConfig {
    /**
     * The panel's address, the one setting that addresses it. Every request appends "mode=..."
     * and its parameters, so it ends where a query parameter can begin.
     */
    public static String baseUrl = "http://localhost:8080/api?";

    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;
    public static String macAddress;
    public static String appName;
    public static String appKey;
    public static SessionHelper sessionHelper;

    /** The section MoviesActivity shows: 1 movies, 2 theatre, 3 wrestling, 4 series movies, 5 series. */
    public static int mode;
    /** The id handed to the details screens. */
    public static int selectedMovieId;
    public static int selectedCategoryIndex;
    /** The stream that VodActivity plays. */
    public static Uri videoUri;

    public static List<Category> moviesCategories = new ArrayList<>();
    public static List<Category> theatreCategories = new ArrayList<>();
    public static List<Category> wrestlingCategories = new ArrayList<>();
    public static List<Category> seriesMoviesCategories = new ArrayList<>();
    public static List<Category> seriesCategories = new ArrayList<>();
    public static List<Channel> channels = new ArrayList<>();
    public static List<MovieItem> latestMovies = new ArrayList<>();
    public static List<MovieItem> latestSeries = new ArrayList<>();
    public static List<Year> years = new ArrayList<>();
    public static List<Genre> genres = new ArrayList<>();
    public static Favourites favourites = new Favourites();

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
