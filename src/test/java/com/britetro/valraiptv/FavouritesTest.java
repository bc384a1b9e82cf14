/*
 * Checks that favourites are kept per section number and are seen by a newly built Favourites.
 * Adding a second movie with the same id to section 1 keeps only the first entry, and membership
 * is matched by id alone. Other sections stay empty, and a removal made through the new object is
 * also seen by the shared AppConfig instance.
 */
package com.britetro.valraiptv;

import com.britetro.valraiptv.data.MovieItem;
import com.britetro.valraiptv.utils.AppConfig;
import com.britetro.valraiptv.utils.Favourites;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.britetro.valraiptv.MovieGridAdapterTest.movie;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Test
    public void favouritesAreKeptPerSectionByIdAndLast() throws Exception {
        TestSession.restore();
        MovieItem road = movie("1", "The Long Road", "2019", "Drama");
        AppConfig.favourites.addFavourite(road, 1);
        // Same id "1" with a different name, so the later assertions expect only "The Long Road"
        // to remain.
        AppConfig.favourites.addFavourite(movie("1", "Another copy", "2019", "Drama"), 1);

        Favourites later = new Favourites();
        assertEquals(1, later.getFavourites(1).size());
        assertEquals("The Long Road", later.getFavourites(1).get(0).getName());
        assertTrue(later.isFavourite(movie("1", null, null, null), 1));
        assertFalse(later.isFavourite(road, 2));
        assertEquals(0, later.getFavourites(5).size());

        later.removeFavourite(movie("1", null, null, null), 1);
        assertFalse(AppConfig.favourites.isFavourite(road, 1));
    }
}
