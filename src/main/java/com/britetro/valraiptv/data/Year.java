package com.britetro.valraiptv.data;

/**
 * A year of the year spinner, which shows its name.
 */
public class Year {
    private final String name;

    public Year(String name) {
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
