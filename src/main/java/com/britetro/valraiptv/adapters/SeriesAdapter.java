/*
 * Reuses MovieAdapter's cells and binding and adapts its click interface. The series listener is
 * wrapped in a MovieAdapter listener that forwards the view and position unchanged.
 */
package com.britetro.valraiptv.adapters;

import android.content.Context;
import android.view.View;

import com.britetro.valraiptv.data.MovieItem;

import java.util.List;

/**
 * The latest series row: the same cells as MovieAdapter, with its own click interface.
 */
public class SeriesAdapter extends MovieAdapter {

    public interface OnSeriesClickListener {
        void onSeriesItemClick(View view, int position);
    }

    public SeriesAdapter(Context context, List<MovieItem> items) {
        super(context, items);
    }

    /**
     * Both setters share MovieAdapter's single listener field, so the later call replaces the
     * earlier one. The listener must be non-null, because the wrapper calls it without a check.
     */
    public void setOnSeriesClickListener(final OnSeriesClickListener listener) {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onMovieItemClick(View view, int position) {
                listener.onSeriesItemClick(view, position);
            }
        });
    }
}
