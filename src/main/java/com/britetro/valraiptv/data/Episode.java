/*
 * Plain holder of an episode's id, its title and four stream urls, one for each of 480, 720, 1080
 * and 4k.
 */
package com.britetro.valraiptv.data;

/**
 * An episode of a season with one stream url per quality; an empty url marks a missing quality.
 */
public class Episode {
    private String id;
    private String title;
    /**
     * The four url fields are independent and nothing here checks them. An unset field stays null,
     * whereas the missing-quality marker is the empty string.
     */
    private String url480;
    private String url720;
    private String url1080;
    private String url4k;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl480() {
        return url480;
    }

    public void setUrl480(String url480) {
        this.url480 = url480;
    }

    public String getUrl720() {
        return url720;
    }

    public void setUrl720(String url720) {
        this.url720 = url720;
    }

    public String getUrl1080() {
        return url1080;
    }

    public void setUrl1080(String url1080) {
        this.url1080 = url1080;
    }

    public String getUrl4k() {
        return url4k;
    }

    public void setUrl4k(String url4k) {
        this.url4k = url4k;
    }
}
