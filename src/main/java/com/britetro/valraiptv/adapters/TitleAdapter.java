/*
 * Base for the one-line list adapters. Subclasses supply titleOf, and getView writes that text
 * into a recycled or newly inflated item_title row. The list is kept by reference, so changes to
 * it show once the adapter is notified, and item ids are the positions.
 */
package com.britetro.valraiptv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britetro.valraiptv.R;

import java.util.List;

/**
 * A list adapter that shows one title a row; getItem returns the item itself.
 */
abstract class TitleAdapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> items;

    TitleAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    abstract String titleOf(T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires item_title's root view to be a TextView itself.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_title, parent, false));
        row.setText(titleOf(items.get(position)));
        return row;
    }
}
