/*
 * Stores each section's favourites as a JSON array string in the shared preferences. Every method
 * parses the stored string anew through read. Add and remove write the whole array back through
 * AppConfig.editor, so AppConfig.preferences and editor must be set before any call.
 */
package com.britetro.valraiptv.utils;

import com.britetro.valraiptv.data.MovieItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites of each section (listType 1 to 5), kept in the user_info preferences under
 * "favourites_" + listType so that they last. An item is matched by its id.
 */
public class Favourites {

    public List<MovieItem> getFavourites(int listType) {
        List<MovieItem> items = new ArrayList<>();
        // Returns fresh MovieItem objects rebuilt from the stored fields, not the objects that
        // were added.
        JSONArray array = read(listType);
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            MovieItem item = new MovieItem();
            item.setId(obj.optString("id"));
            item.setName(obj.optString("name"));
            item.setIcon(obj.optString("icon"));
            item.setCategoryId(obj.optString("category_id"));
            item.setYear(obj.optString("year"));
            item.setGenre(obj.optString("genre"));
            items.add(item);
        }
        return items;
    }

    public boolean isFavourite(MovieItem item, int listType) {
        return indexOf(read(listType), item) >= 0;
    }

    public void addFavourite(MovieItem item, int listType) {
        JSONArray array = read(listType);
        // An id already present leaves the list unchanged, so adding the same item twice stores
        // one entry.
        if (indexOf(array, item) >= 0) {
            return;
        }
        try {
            array.put(new JSONObject()
                    .put("id", item.getId())
                    .put("name", item.getName())
                    .put("icon", item.getIcon())
                    .put("category_id", item.getCategoryId())
                    .put("year", item.getYear())
                    .put("genre", item.getGenre()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        write(listType, array);
    }

    public void removeFavourite(MovieItem item, int listType) {
        JSONArray array = read(listType);
        int index = indexOf(array, item);
        if (index >= 0) {
            array.remove(index);
            write(listType, array);
        }
    }

    /**
     * Linear search that compares the stored id text with item.getId(); a null item id never
     * matches.
     */
    private static int indexOf(JSONArray array, MovieItem item) {
        for (int i = 0; i < array.length(); i++) {
            if (array.optJSONObject(i).optString("id").equals(item.getId())) {
                return i;
            }
        }
        return -1;
    }

    private static JSONArray read(int listType) {
        try {
            // An unset key reads as "[]", which is an empty list. Stored text that isn't a JSON
            // array throws IllegalStateException.
            return new JSONArray(AppConfig.preferences.getString("favourites_" + listType, "[]"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(int listType, JSONArray array) {
        AppConfig.editor.putString("favourites_" + listType, array.toString());
        // commit writes synchronously before returning, so the next read sees the change.
        AppConfig.editor.commit();
    }
}
