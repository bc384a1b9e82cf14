package com.britetro.valraiptv;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.britetro.valraiptv.utils.AppConfig;

import org.junit.Assert;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import panel.PanelServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in panel (once a run), points AppConfig at it and restores the session through
 * LoginActivity as the program does; the panel refuses the activation, so tests go on from there.
 */
final class TestSession {
    static PanelServer panel;

    static LoginActivity restore() throws Exception {
        if (panel == null) {
            panel = new PanelServer(0);
        }
        panel.requests.clear();
        AppConfig.baseUrl = panel.baseUrl();
        AppConfig.moviesCategories.clear();
        AppConfig.theatreCategories.clear();
        AppConfig.wrestlingCategories.clear();
        AppConfig.seriesMoviesCategories.clear();
        AppConfig.seriesCategories.clear();
        AppConfig.channels.clear();
        AppConfig.years = new ArrayList<>();
        AppConfig.genres = new ArrayList<>();
        return Start.launch();
    }

    /** Runs the main looper until done holds; Volley and filters answer from other threads. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** The last query the panel received in that mode. */
    static Map<String, String> lastRequest(String mode) {
        Map<String, String> last = null;
        for (Map<String, String> query : panel.requests) {
            if (mode.equals(query.get("mode"))) {
                last = query;
            }
        }
        return last;
    }

    /** Waits for from to start an activity of that class and builds it from the intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
