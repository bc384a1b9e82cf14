/*
 * Checks that MovieGridAdapter's filter narrows three movies by constraint strings of the form
 * text-year, and that a data change reapplies the last filter; each filter call idles the main
 * looper until the ids match.
 */
package com.britetro.valraiptv;

import com.britetro.valraiptv.adapters.MovieGridAdapter;
import com.britetro.valraiptv.data.MovieItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.britetro.valraiptv.TestSession.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MovieGridAdapterTest {

    static MovieItem movie(String id, String name, String year, String genre) {
        MovieItem item = new MovieItem();
        item.setId(id);
        item.setName(name);
        item.setYear(year);
        item.setGenre(genre);
        return item;
    }

    static List<String> ids(MovieGridAdapter adapter) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(((MovieItem) adapter.getItem(i)).getId());
        }
        return ids;
    }

    /**
     * No expected ids means an empty grid; waitFor fails with "timed out" after ten seconds.
     */
    static void filter(MovieGridAdapter adapter, String constraint, String... expected) throws Exception {
        adapter.getFilter().filter(constraint);
        waitFor(() -> ids(adapter).equals(List.of(expected)));
    }

    @Test
    public void filterStringsNarrowTheGrid() throws Exception {
        TestSession.restore();
        // Mutable, because the test later clears and refills this same list under the adapter.
        List<MovieItem> movies = new ArrayList<>(List.of(
                movie("1", "The Long Road", "2019", "Action, Drama"),
                movie("2", "Night Chase", "2021", "Action"),
                movie("3", "Saga: First Light", "2019", "Sci-Fi")));
        MovieGridAdapter adapter = new MovieGridAdapter(RuntimeEnvironment.getApplication(), movies, 1);

        // The text before the last dash matches a year, genre or name case-insensitively ("night"
        // finds "Night Chase"); "All" accepts any year.
        filter(adapter, "2019-All", "1", "3");
        filter(adapter, "Drama-All", "1");
        filter(adapter, "night-All", "2");
        filter(adapter, "Action-2021", "2");
        filter(adapter, "Sci-Fi-2019", "3");
        filter(adapter, "Drama-2021");
        filter(adapter, "", "1", "2", "3");

        // With "Action-All" still set, notifyDataSetChanged filters the refilled list at once,
        // leaving only "4" without waiting.
        filter(adapter, "Action-All", "1", "2");
        movies.clear();
        movies.add(movie("4", "Harbor", "2019", "Action"));
        movies.add(movie("5", "Stage", "2019", "Comedy"));
        adapter.notifyDataSetChanged();
        assertEquals(List.of("4"), ids(adapter));
    }
}
