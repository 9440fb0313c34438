package com.galnero.model;

/**
 * One FAQ entry: the question and its answer, both HTML markup.
 */
public class FAQModel {
    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
