/*
 * Lists the episodes of a season by title through TitleAdapter, one TextView row each; getItem
 * returns the Episode.
 */
package com.britetro.valraiptv.adapters;

import android.content.Context;

import com.britetro.valraiptv.data.Episode;

import java.util.List;

/**
 * The episodes of the chosen season.
 */
public class EpisodeAdapter extends TitleAdapter<Episode> {

    public EpisodeAdapter(Context context, List<Episode> episodes) {
        super(context, episodes);
    }

    @Override
    String titleOf(Episode episode) {
        return episode.getTitle();
    }
}
