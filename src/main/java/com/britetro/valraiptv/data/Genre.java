package com.britetro.valraiptv.data;

/**
 * A genre of the genre spinner, which shows its name.
 */
public class Genre {
    private final String name;

    public Genre(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
