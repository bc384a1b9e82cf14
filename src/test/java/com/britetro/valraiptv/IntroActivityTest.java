/*
 * Opens the intro screen and walks its three slides, checking each slide's title, its description
 * string and that its image has a drawable. It then presses the intro library's done button and
 * expects the home activity to be started and the intro to finish.
 */
package com.britetro.valraiptv;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void threeSlidesThenDoneOpensHome() throws Exception {
        TestSession.restore();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        List<Fragment> slides = intro.getSlides();
        String[] titles = {"Live", "Movies", "Series"};
        int[] texts = {R.string.intro_txt_1, R.string.intro_txt_2, R.string.intro_txt_3};
        assertEquals(3, slides.size());
        for (int i = 0; i < 3; i++) {
            intro.getPager().setCurrentItem(i);
            TestSession.waitFor(() -> true);
            View slide = slides.get(i).getView();
            // The view ids come from the intro library's own R class, because the slide layouts
            // belong to that library and not to the app.
            assertEquals(titles[i], ((TextView) slide.findViewById(com.github.paolorotolo.appintro.R.id.title)).getText().toString());
            assertEquals(intro.getString(texts[i]), ((TextView) slide.findViewById(com.github.paolorotolo.appintro.R.id.description)).getText().toString());
            assertNotNull(((ImageView) slide.findViewById(com.github.paolorotolo.appintro.R.id.image)).getDrawable());
        }

        // Robolectric records the started intent instead of launching it, so the next started
        // activity can be read from the shadow after the click.
        intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
