/*
 * Plain holder of a catalogue entry's fields, all kept as strings.
 */
package com.britetro.valraiptv.data;

/**
 * One movie or series entry of a grid or home row. The category id groups it under its category.
 */
public class MovieItem {
    /**
     * Favourites identifies entries by this id alone.
     */
    private String id;
    private String name;
    private String icon;
    private String categoryId;
    /**
     * MovieGridAdapter compares the year by exact string equality, so "2019" and " 2019" differ.
     */
    private String year;
    /**
     * MovieGridAdapter tests the genre with contains, so a filter for "Drama" also keeps "Drama,
     * Crime".
     */
    private String genre;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }
}
