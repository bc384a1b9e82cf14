/*
 * Covers the home screen once a session is restored: the latest-movies and latest-series rows and
 * the channel list filled from the local panel, and opening live TV to play a channel. It also
 * covers the two-field password dialog shown when no password is stored, the button that opens an
 * external app or its store listing, and the password gate in front of settings. The home helper
 * stores password "1234" before building MainActivity; the one test that needs the create-password
 * dialog calls restore directly and builds the activity itself.
 */
package com.britetro.valraiptv;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.britetro.valraiptv.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.britetro.valraiptv.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Restores the session with a password stored, as after the first run, and opens home. */
    static MainActivity home() throws Exception {
        TestSession.restore();
        AppConfig.editor.putString("password", "1234").commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeRowsFillFromThePanel() throws Exception {
        MainActivity main = home();
        View movies = main.findViewById(R.id.lyLatestMovies);
        View series = main.findViewById(R.id.lyLatestSeries);
        // Waiting until both rows are visible lets both panel answers be delivered before their
        // counts are read.
        waitFor(() -> movies.getVisibility() == View.VISIBLE && series.getVisibility() == View.VISIBLE);

        // The panel returns six latest movies and two latest series here, and the first item of
        // each list is checked by name.
        assertEquals(6, ((RecyclerView) main.findViewById(R.id.latestMovieList)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.latestSeriesList)).getAdapter().getItemCount());
        assertEquals("Saga: First Light", AppConfig.latestMovies.get(0).getName());
        assertEquals("Office Hours", AppConfig.latestSeries.get(0).getName());
    }

    @Test
    public void firstLaunchLoadsChannelsAndLiveTvPlaysOne() throws Exception {
        MainActivity main = home();
        // Channels load on launch without opening live TV, so the count of 3 is awaited on home
        // before the button is pressed.
        waitFor(() -> AppConfig.channels.size() == 3);
        assertEquals("City News", AppConfig.channels.get(0).getName());

        main.findViewById(R.id.btnTv).performClick();
        LiveActivity live = TestSession.next(main, LiveActivity.class);
        ListView list = live.findViewById(R.id.channel_list);
        assertEquals(3, list.getAdapter().getCount());
        // Position 1 is the second channel, so its stream URI ends in 2.m3u8. The click stores
        // that URI in AppConfig.videoUri and starts VodActivity.
        list.performItemClick(null, 1, 1);

        assertEquals(Uri.parse("http://streams.example.com/live/2.m3u8"), AppConfig.videoUri);
        assertEquals(VodActivity.class.getName(),
                shadowOf(live).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstPasswordIsStoredOnlyWhenBothMatch() throws Exception {
        TestSession.restore();
        // Set to true first so the last assertion can show that storing a new password resets
        // showHiddenGroups to false.
        AppConfig.editor.putBoolean("showHiddenGroups", true).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // With no password stored, building home shows the create-password dialog, which is
        // fetched here as the latest alert dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText password = dialog.findViewById(R.id.password);
        EditText confirm = dialog.findViewById(R.id.confirm_password);

        password.setText("1234");
        // A mismatched confirmation must keep the dialog open and store nothing.
        confirm.setText("1243");
        dialog.findViewById(R.id.createPassword).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("", AppConfig.preferences.getString("password", ""));

        confirm.setText("1234");
        dialog.findViewById(R.id.createPassword).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1234", AppConfig.preferences.getString("password", ""));
        assertFalse(AppConfig.preferences.getBoolean("showHiddenGroups", true));
    }

    @Test
    public void youtubeOpensTheAppOrItsStoreListing() throws Exception {
        MainActivity main = home();
        // With activity checks on, Robolectric fails a start for any intent that no activity
        // resolves, so nothing is recorded. With checks off, the store-listing intent is recorded,
        // which shows the store is the fallback while the package is not installed.
        shadowOf(main.getApplication()).checkActivities(true);
        main.findViewById(R.id.btnYoutube).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(main.getApplication()).checkActivities(false);
        main.findViewById(R.id.btnYoutube).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.google.android.youtube", store.getDataString());

        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        // Once the package is installed, the press starts the app itself, with ACTION_MAIN and
        // that package, instead of the store listing.
        shadowOf(main.getPackageManager()).installPackage(youtube);
        main.findViewById(R.id.btnYoutube).performClick();
        Intent app = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, app.getAction());
        assertEquals("com.google.android.youtube", app.getPackage());
    }

    @Test
    public void settingsOpenOnlyWithTheRightPassword() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.btnSettings).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText password = dialog.findViewById(R.id.password);

        // An empty entry and a wrong one are each refused with the same toast, leaving the dialog
        // open and no activity started.
        for (String wrong : new String[] {"", "4321"}) {
            password.setText(wrong);
            dialog.findViewById(R.id.createPassword).performClick();
            assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            assertEquals(null, shadowOf(main).getNextStartedActivity());
        }

        password.setText("1234");
        dialog.findViewById(R.id.createPassword).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
