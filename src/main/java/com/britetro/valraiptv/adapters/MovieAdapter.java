/*
 * Binds a list of MovieItem to poster-and-name cells of a RecyclerView and loads posters through
 * the shared Volley image loader. Each bind sets a click handler on the cell. That handler reports
 * the holder's current adapter position to whichever listener is set at tap time.
 */
package com.britetro.valraiptv.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.britetro.valraiptv.R;
import com.britetro.valraiptv.data.MovieItem;

import java.util.List;

/**
 * A home row of posters and names. A tap hands its position to the listener.
 */
public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onMovieItemClick(View view, int position);
    }

    private final Context context;
    private final List<MovieItem> items;
    private OnItemClickListener listener;

    public MovieAdapter(Context context, List<MovieItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_movie, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        MovieItem item = items.get(position);
        // The image loader looks bitmaps up by url first, so rebinding a cell for a poster already
        // seen can reuse the cached bitmap.
        holder.poster.setImageUrl(item.getIcon(), VolleySingleton.getInstance(context).getImageLoader());
        holder.name.setText(item.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, taps do nothing. The field is read at tap time, so a listener
                // set after binding still takes effect.
                if (listener != null) {
                    // getAdapterPosition gives the item's position now, not at bind time;
                    // RecyclerView returns NO_POSITION (-1) while the item is removed or awaiting
                    // layout.
                    listener.onMovieItemClick(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final NetworkImageView poster;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.poster);
            name = itemView.findViewById(R.id.name);
        }
    }
}
