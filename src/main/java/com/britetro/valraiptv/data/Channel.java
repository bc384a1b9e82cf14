/*
 * Holds one live channel parsed by ChannelLoader. Only the name and the stream url are read back.
 * toString returns the name, which ArrayAdapter shows as the row text in the Live TV list.
 */
package com.britetro.valraiptv.data;

/**
 * A live channel of the panel; the Live TV list shows its name.
 */
public class Channel {
    private String id;
    private String name;
    private String icon;
    private String categoryId;
    private String url;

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

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return name;
    }
}
