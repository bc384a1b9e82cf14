/*
 * Backs a filterable GridView of MovieItem. The full list belongs to the caller, and a separate
 * shown list holds the matches of the last constraint. Android's Filter runs performFiltering off
 * the UI thread to build the matches, then publishResults swaps them in and remembers the
 * constraint. A later notifyDataSetChanged from the owner applies that remembered constraint to
 * the refilled list, so the filter lasts across reloads.
 */
package com.britetro.valraiptv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.britetro.valraiptv.R;
import com.britetro.valraiptv.data.MovieItem;
import com.britetro.valraiptv.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The MoviesActivity grid over the activity's own list, which the activity refills in place before
 * notifyDataSetChanged. The grid shows the items that pass the last filter string: "" passes all,
 * "X-All" passes an item whose year is X, whose genre holds X or whose name holds X, and "G-Y"
 * passes genre G in year Y. Each cell tells whether its item is a favourite of listType.
 */
public class MovieGridAdapter extends BaseAdapter implements Filterable {
    private static final String ALL = "All";

    private final Context context;
    private final List<MovieItem> movies;
    private final int listType;
    /**
     * Starts as a copy of every item, which is what the empty constraint matches.
     */
    private List<MovieItem> shown;
    private CharSequence constraint = "";

    public MovieGridAdapter(Context context, List<MovieItem> movies, int listType) {
        this.context = context;
        this.movies = movies;
        this.listType = listType;
        this.shown = new ArrayList<>(movies);
    }

    @Override
    public void notifyDataSetChanged() {
        // Recomputes the matches from the current full list with the stored constraint before
        // redrawing, so items added in place meet the same filter.
        shown = matching(movies, constraint);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_movie, parent, false);
        MovieItem item = shown.get(position);
        ((NetworkImageView) view.findViewById(R.id.poster))
                .setImageUrl(item.getIcon(), VolleySingleton.getInstance(context).getImageLoader());
        ((TextView) view.findViewById(R.id.name)).setText(item.getName());
        // isFavourite reads and parses the stored JSON of that section again for every cell drawn.
        view.findViewById(R.id.favourite).setVisibility(
                AppConfig.favourites.isFavourite(item, listType) ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Filters a copy of the list rather than the activity's list itself, and the
                // result is a new list.
                List<MovieItem> list = matching(new ArrayList<>(movies), constraint);
                results.values = list;
                results.count = list.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Stored so that notifyDataSetChanged applies it again; a null constraint counts
                // as empty, which keeps every item.
                MovieGridAdapter.this.constraint = constraint == null ? "" : constraint;
                shown = (List<MovieItem>) results.values;
                // Calls the base notify directly, because this class's override would recompute
                // shown from the constraint and repeat the work just done.
                MovieGridAdapter.super.notifyDataSetChanged();
            }
        };
    }

    /**
     * The "first-second" string splits at its last dash, so typed text and genres may hold dashes.
     */
    private static List<MovieItem> matching(List<MovieItem> items, CharSequence constraint) {
        String filter = constraint == null ? "" : constraint.toString();
        // Example: "Sci-Fi-2019" splits at its last dash into "Sci-Fi" and "2019". Any text
        // without a dash, including "", keeps every item.
        int dash = filter.lastIndexOf('-');
        if (dash < 0) {
            return new ArrayList<>(items);
        }
        String first = filter.substring(0, dash);
        String second = filter.substring(dash + 1);
        List<MovieItem> result = new ArrayList<>();
        for (MovieItem item : items) {
            boolean genre = item.getGenre() != null && item.getGenre().contains(first);
            boolean keep;
            // Genre and year matching is case-sensitive; only the name test lowercases both sides
            // with Locale.ROOT. An empty first part passes the genre test for every non-null
            // genre.
            if (second.equals(ALL)) {
                keep = first.equals(item.getYear()) || genre || (item.getName() != null
                        && item.getName().toLowerCase(Locale.ROOT).contains(first.toLowerCase(Locale.ROOT)));
            } else {
                keep = genre && second.equals(item.getYear());
            }
            if (keep) {
                result.add(item);
            }
        }
        return result;
    }
}
