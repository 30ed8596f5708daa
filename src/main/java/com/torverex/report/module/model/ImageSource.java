package com.torverex.report.module.model;

public class ImageSource {
    private String url;
    private String name;
    /**
     * It has no setters, so url and name stay as constructed.
     */
    public ImageSource(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
