package com.britetro.valraiptv.data;

import java.util.List;

/**
 * A category of a section with the movies grouped under it. The id "0" marks the FAVOURITE entry.
 */
public class Category {
    private String id;
    private String name;
    private String icon;
    private List<MovieItem> movies;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<MovieItem> getMovies() {
        return movies;
    }

    public void setMovies(List<MovieItem> movies) {
        this.movies = movies;
    }
}
