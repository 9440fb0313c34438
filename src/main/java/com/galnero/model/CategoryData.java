package com.galnero.model;

/**
 * One complaint category as the server lists it: id, title and icon URL.
 */
public class CategoryData {
    private final String id;
    private final String mTitle;
    private final String mICons;

    public CategoryData(String id, String title, String icon) {
        this.id = id;
        this.mTitle = title;
        this.mICons = icon;
    }

    public String getId() {
        return id;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmICons() {
        return mICons;
    }
}
