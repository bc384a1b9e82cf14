/*
 * Exercises the movie-style sections opened from home. Each section button sets AppConfig.mode and
 * requests its categories from the panel with a parent id. The screen then shows one radio button
 * per category plus a final FAVOURITE entry, and a second opening reuses the loaded lists without
 * new requests. Further tests cover a failing category request, the series section grouped by
 * parent, narrowing the grid by category, genre and year spinners and search, and toggling
 * favourites by long press. Most tests start from MainActivityTest.home, so session and panel
 * state come from TestSession.restore.
 */
package com.britetro.valraiptv;

import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.Spinner;

import com.britetro.valraiptv.data.Category;
import com.britetro.valraiptv.data.MovieItem;
import com.britetro.valraiptv.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import panel.PanelServer;

import static com.britetro.valraiptv.TestSession.lastRequest;
import static com.britetro.valraiptv.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MoviesActivityTest {

    /** Presses a section button on home and builds the MoviesActivity it opens. */
    static MoviesActivity open(MainActivity main, int button) throws Exception {
        // The click only records an intent; next waits for it and builds MoviesActivity from that
        // intent, so its extras reach the new activity.
        main.findViewById(button).performClick();
        return TestSession.next(main, MoviesActivity.class);
    }

    static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((MovieItem) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    static List<String> radios(MoviesActivity movies) {
        RadioGroup group = movies.findViewById(R.id.movie_package_content);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            names.add(((RadioButton) group.getChildAt(i)).getText().toString());
        }
        return names;
    }

    @Test
    public void eachMovieSectionLoadsItsCategoriesOnce() throws Exception {
        MainActivity main = MainActivityTest.home();
        // The four buttons map in order to modes 1 to 4, to parent ids "3", "23", "22" and "91",
        // and to the four category lists in AppConfig.
        int[] buttons = {R.id.btnMovies, R.id.btnTheatre, R.id.btnWrestling, R.id.btn_series_movies};
        String[] parents = {"3", "23", "22", "91"};
        List<List<Category>> lists = List.of(AppConfig.moviesCategories, AppConfig.theatreCategories,
                AppConfig.wrestlingCategories, AppConfig.seriesMoviesCategories);
        String[][] expected = {{"Action", "Drama", "FAVOURITE"}, {"Stage Classics", "FAVOURITE"},
                {"Ring Nights", "FAVOURITE"}, {"Saga Films", "FAVOURITE"}};

        for (int s = 0; s < 4; s++) {
            MoviesActivity movies = open(main, buttons[s]);
            assertEquals(s + 1, AppConfig.mode);
            assertEquals(parents[s], lastRequest("movies_cat").get("parent"));
            assertEquals(List.of(expected[s]), radios(movies));
            for (Category category : lists.get(s)) {
                for (MovieItem movie : category.getMovies()) {
                    // Each movie's categoryId must equal the id of the category holding it, which
                    // shows movies are sorted into their own category.
                    assertEquals(category.getId(), movie.getCategoryId());
                }
            }
            // The FAVOURITE category comes last with id "0", matching the last radio button.
            assertEquals("0", lists.get(s).get(lists.get(s).size() - 1).getId());

            // Counting the panel's recorded requests before and after a second opening proves the
            // loaded categories are reused instead of fetched again.
            int requests = TestSession.panel.requests.size();
            open(main, buttons[s]);
            assertEquals(requests, TestSession.panel.requests.size());
        }
        assertEquals(List.of("The Long Road", "Night Chase"),
                names(AppConfig.moviesCategories.get(0).getMovies()));
    }

    @Test
    public void aSectionThatFailsToLoadHidesThePanelAndSaysSo() throws Exception {
        MainActivity main = MainActivityTest.home();
        // Stopping a freshly started server yields a base URL with nothing answering at it.
        PanelServer down = new PanelServer(0);
        down.stop();
        main.findViewById(R.id.btnTheatre).performClick();
        // The list goes to the panel; the category request chained from its answer finds it down.
        AppConfig.baseUrl = down.baseUrl();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.load_failed), ShadowToast.getTextOfLatestToast());
        // After the failure, the loading panel on home is hidden and no theatre categories are
        // kept.
        assertEquals(View.GONE, main.findViewById(R.id.loadingPanel).getVisibility());
        assertTrue(AppConfig.theatreCategories.isEmpty());
    }

    static List<String> names(List<MovieItem> items) {
        List<String> names = new ArrayList<>();
        for (MovieItem item : items) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void seriesSectionGroupsSeriesByParent() throws Exception {
        MoviesActivity movies = open(MainActivityTest.home(), R.id.btnSeries);

        // The series button sets mode 5, one past the four movie sections.
        assertEquals(5, AppConfig.mode);
        assertEquals(List.of("Drama Series", "Comedy Series", "FAVOURITE"), radios(movies));
        assertEquals(List.of("Harbor Lights"), names(AppConfig.seriesCategories.get(0).getMovies()));
        assertEquals(List.of("Office Hours"), names(AppConfig.seriesCategories.get(1).getMovies()));
        assertEquals(View.GONE, movies.findViewById(R.id.spinner_genres).getVisibility());
        assertEquals(View.GONE, movies.findViewById(R.id.spinner_years).getVisibility());
        assertEquals(View.GONE, movies.findViewById(R.id.moviesSearch).getVisibility());
    }

    @Test
    public void categoriesSpinnersAndSearchNarrowTheGrid() throws Exception {
        MoviesActivity movies = open(MainActivityTest.home(), R.id.btnMovies);
        GridView grid = movies.findViewById(R.id.movie_list);
        Spinner genres = movies.findViewById(R.id.spinner_genres);
        Spinner years = movies.findViewById(R.id.spinner_years);
        // The first category is shown at start. The radio buttons use their index as view id, so
        // id 1 selects the second category and, in the movies section, id 2 selects FAVOURITE.
        assertEquals(List.of("The Long Road", "Night Chase"), names(grid));

        ((RadioButton) movies.findViewById(1)).setChecked(true);
        assertEquals(List.of("Quiet Harbor"), names(grid));
        ((RadioButton) movies.findViewById(0)).setChecked(true);

        select(years, "2021");
        waitFor(() -> names(grid).equals(List.of("Night Chase")));
        // Filters combine: with year 2021 still chosen, adding genre Drama leaves nothing, and
        // setting the year back to All then keeps only the Drama movie.
        select(genres, "Drama");
        waitFor(() -> names(grid).isEmpty());
        select(years, "All");
        waitFor(() -> names(grid).equals(List.of("The Long Road")));
        ((SearchView) movies.findViewById(R.id.moviesSearch)).setQuery("chase", false);
        // The lower-case query "chase" still finds "Night Chase", so the search ignores case.
        waitFor(() -> names(grid).equals(List.of("Night Chase")));
    }

    /**
     * Calls the spinner's listener directly with the index of the matching entry instead of
     * changing the selection. A name not in the spinner fails with an AssertionError carrying that
     * name.
     */
    static void select(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(name)) {
                spinner.getOnItemSelectedListener().onItemSelected(spinner, null, i, i);
                return;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void longPressTogglesAFavouriteOfThatSection() throws Exception {
        MainActivity main = MainActivityTest.home();
        MoviesActivity movies = open(main, R.id.btnMovies);
        GridView grid = movies.findViewById(R.id.movie_list);
        select(movies.findViewById(R.id.spinner_years), "2021");
        waitFor(() -> names(grid).equals(List.of("Night Chase")));

        // The long press adds the one filtered movie to section 1's favourites, and the FAVOURITE
        // radio then lists it.
        longPress(grid, 0);
        assertEquals(List.of("Night Chase"), names(AppConfig.favourites.getFavourites(1)));
        ((RadioButton) movies.findViewById(2)).setChecked(true);
        waitFor(() -> names(grid).equals(List.of("Night Chase")));

        // A new MoviesActivity reads the same favourites. A long press in its FAVOURITE list
        // removes the movie and empties that grid at once.
        MoviesActivity again = open(main, R.id.btnMovies);
        ((RadioButton) again.findViewById(2)).setChecked(true);
        GridView favourites = again.findViewById(R.id.movie_list);
        assertEquals(List.of("Night Chase"), names(favourites));
        longPress(favourites, 0);
        assertEquals(List.of(), names(favourites));
        // Index 1 of the first Movies category is Night Chase, per the order asserted at the end
        // of the first test.
        assertFalse(AppConfig.favourites.isFavourite(AppConfig.moviesCategories.get(0).getMovies().get(1), 1));
    }

    static void longPress(GridView grid, int position) {
        // The listener must return true, meaning it consumed the long press.
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position));
    }
}
