/*
 * Read-only holder of one recommendation entry; the fields have no setters and are filled only by
 * parsing the entry.
 */
package com.garmetro.jsypj.bean;

/**
 * One entry of raw/share_to_friend: title, text and link of a recommendation.
 */
public class ShareBean {
    private String title;
    private String text;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
