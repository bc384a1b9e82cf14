/*
 * Holds a season's id, its title and its episode list. The list is kept by reference, and
 * getEpisodes returns null until setEpisodes is called.
 */
package com.britetro.valraiptv.data;

import java.util.List;

/**
 * A season of a series with its episodes.
 */
public class Season {
    private String id;
    private String title;
    private List<Episode> episodes;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Episode> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(List<Episode> episodes) {
        this.episodes = episodes;
    }
}
