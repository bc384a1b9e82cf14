/*
 * Drives the movie and series details screens under Robolectric against a local PanelServer and
 * checks what the user sees and what gets launched. The static helpers check four things: the
 * quality buttons, the hand-off to VodActivity through AppConfig.videoUri, the enqueued download
 * with its toast, and the trailer's view intent. Tests reach the screens by clicking through home
 * and grid as a user would. They poll with waitFor wherever panel responses arrive asynchronously.
 */
package com.britetro.valraiptv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.britetro.valraiptv.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import panel.PanelServer;

import static com.britetro.valraiptv.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    /**
     * visibility holds one expected value per button in the order 480, 720, 1080, 4k and must have
     * at least four entries.
     */
    static void assertQualities(View view, int... visibility) {
        int[] ids = {R.id.p480, R.id.p720, R.id.p1080, R.id.p4k};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(visibility[i], view.findViewById(ids[i]).getVisibility());
        }
    }

    static void assertPlays(Activity from, String url) {
        assertEquals(Uri.parse(url), AppConfig.videoUri);
        // getNextStartedActivity takes the started intent off the queue, so each check consumes
        // one launch.
        assertEquals(VodActivity.class.getName(),
                shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    static void assertDownloadEnqueued(Activity activity, String url) {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // The count covers every download this activity's DownloadManager has received, so the
        // helper expects exactly one download per test.
        assertEquals(1, downloads.getRequestCount());
        assertEquals(Uri.parse(url), shadowOf(downloads.getRequest(0)).getUri());
        assertEquals(activity.getString(R.string.download_starts), ShadowToast.getTextOfLatestToast());
    }

    static void assertTrailerOpens(Activity from, String id) {
        from.findViewById(R.id.trailer_btn).performClick();
        Intent trailer = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, trailer.getAction());
        // The trailer opens through the vnd.youtube scheme followed by the video id.
        assertEquals("vnd.youtube:" + id, trailer.getDataString());
    }

    @Test
    public void movieFromTheHomeRowShowsPlaysAndDownloads() throws Exception {
        MainActivity main = MainActivityTest.home();
        // Position 5 is the sixth home-row entry, so the test waits until all six latest movies
        // have loaded.
        waitFor(() -> AppConfig.latestMovies.size() == 6);
        main.onMovieItemClick(null, 5);
        MovieDetails details = TestSession.next(main, MovieDetails.class);
        TextView title = details.findViewById(R.id.movieTitle);
        waitFor(() -> title.getText().toString().equals("The Long Road"));
        assertEquals("PG-13", ((TextView) details.findViewById(R.id.mpaa)).getText().toString());
        assertEquals("Ana Ruiz, Tom Hale", ((TextView) details.findViewById(R.id.cast)).getText().toString());
        // Only the 4k button is expected to be hidden for this movie.
        assertQualities(details.getWindow().getDecorView(), View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);

        details.findViewById(R.id.p720).performClick();
        assertPlays(details, "http://streams.example.com/movies/1/720.mkv");

        details.findViewById(R.id.download_btn).performClick();
        AlertDialog sources = ShadowAlertDialog.getLatestAlertDialog();
        assertQualities(sources.getWindow().getDecorView(), View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);
        sources.findViewById(R.id.p1080).performClick();
        assertDownloadEnqueued(details, "http://streams.example.com/movies/1/1080.mkv");

        assertTrailerOpens(details, "trailer0001");
        // With checkActivities on, Robolectric refuses to start an activity that nothing installed
        // resolves. The second trailer tap is expected to start nothing and to throw nothing.
        shadowOf(details.getApplication()).checkActivities(true);
        details.findViewById(R.id.trailer_btn).performClick();
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void movieDownloadBeforeItsDetailsArriveOffersNoQuality() throws Exception {
        TestSession.restore();
        // Port 0 takes a free port, and stopping the server at once leaves a base url where every
        // request fails.
        PanelServer down = new PanelServer(0);
        down.stop();
        AppConfig.baseUrl = down.baseUrl();
        // The details screen is built directly, so the download tap happens before any details
        // could arrive and all four buttons stay hidden.
        MovieDetails details = Robolectric.buildActivity(MovieDetails.class).setup().get();
        details.findViewById(R.id.download_btn).performClick();
        AlertDialog sources = ShadowAlertDialog.getLatestAlertDialog();
        assertQualities(sources.getWindow().getDecorView(), View.GONE, View.GONE, View.GONE, View.GONE);
    }

    @Test
    public void seriesFromTheGridShowsSeasonsAndEpisodes() throws Exception {
        MoviesActivity grid = MoviesActivityTest.open(MainActivityTest.home(), R.id.btnSeries);
        GridView items = grid.findViewById(R.id.movie_list);
        // Clicks the first grid cell; performItemClick calls the grid's item listener without a
        // touch.
        items.performItemClick(null, 0, 0);
        SeriesDetailsActivity details = TestSession.next(grid, SeriesDetailsActivity.class);
        ListView seasons = details.findViewById(R.id.parts_list);
        waitFor(() -> seasons.getAdapter() != null);
        assertEquals("Harbor Lights", ((TextView) details.findViewById(R.id.movieTitle)).getText().toString());
        assertEquals("Life in a port town, one season at a time.",
                ((TextView) details.findViewById(R.id.movieDetails)).getText().toString());
        assertEquals(2, seasons.getAdapter().getCount());

        // The second season is expected to have no episodes and to answer with a toast instead of
        // a dialog.
        seasons.performItemClick(null, 1, 1);
        assertEquals(details.getString(R.string.no_episodes), ShadowToast.getTextOfLatestToast());

        seasons.performItemClick(null, 0, 0);
        ListView episodes = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.series_list);
        assertEquals(2, episodes.getAdapter().getCount());
        episodes.performItemClick(null, 0, 0);
        AlertDialog sources = ShadowAlertDialog.getLatestAlertDialog();
        // The first episode offers 480 and 720 only.
        assertQualities(sources.getWindow().getDecorView(), View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        sources.findViewById(R.id.p720).performClick();
        assertPlays(details, "http://streams.example.com/series/601/1/1-720.mkv");

        // ListView has no long-click counterpart to performItemClick, so the listener is called
        // directly for the second episode.
        episodes.getOnItemLongClickListener().onItemLongClick(episodes, null, 1, 1);
        AlertDialog downloads = ShadowAlertDialog.getLatestAlertDialog();
        // The download dialog for the second episode is expected to offer 720 alone.
        assertQualities(downloads.getWindow().getDecorView(), View.GONE, View.VISIBLE, View.GONE, View.GONE);
        downloads.findViewById(R.id.p720).performClick();
        assertDownloadEnqueued(details, "http://streams.example.com/series/601/1/2-720.mkv");

        assertTrailerOpens(details, "trailer0601");
    }
}
