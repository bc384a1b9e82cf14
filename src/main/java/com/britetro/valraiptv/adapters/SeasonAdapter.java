/*
 * Lists the seasons of a series by title through TitleAdapter, one TextView row each; getItem
 * returns the Season itself.
 */
package com.britetro.valraiptv.adapters;

import android.content.Context;

import com.britetro.valraiptv.data.Season;

import java.util.List;

/**
 * The seasons list of the series details screen.
 */
public class SeasonAdapter extends TitleAdapter<Season> {

    public SeasonAdapter(Context context, List<Season> seasons) {
        super(context, seasons);
    }

    @Override
    String titleOf(Season season) {
        return season.getTitle();
    }
}
