/*
 * Shows a three-slide intro for Live, Movies and Series, with slides, bottom bar and separator all
 * in one background color and the skip button hidden. LoginActivity opens it after the first
 * successful activation, and pressing Done is the only way on to MainActivity.
 */
package com.britetro.valraiptv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;

public class IntroActivity extends AppIntro {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slides appear in the order they are added, each with its title, text resource, image and
        // the shared background color.
        addSlide(AppIntroFragment.newInstance("Live",getResources().getString(R.string.intro_txt_1), R.drawable.intro_1, getResources().getColor(R.color.intro_background_color)));
        addSlide(AppIntroFragment.newInstance("Movies",getResources().getString(R.string.intro_txt_2), R.drawable.intro_2, getResources().getColor(R.color.intro_background_color)));
        addSlide(AppIntroFragment.newInstance("Series",getResources().getString(R.string.intro_txt_3), R.drawable.intro_3, getResources().getColor(R.color.intro_background_color)));

        setBarColor(getResources().getColor(R.color.intro_background_color));
        setSeparatorColor(getResources().getColor(R.color.intro_background_color));
        showSkipButton(false);

    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // Do something when users tap on Done button.
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        // Finishing removes the intro from the back stack, so Back from MainActivity cannot return
        // to it.
        finish();
    }
}
