package com.torverex.report.module.model;

/**
 * A cell's background image: its url and layout.
 */
public class ImageSource {
    private String url;
    private String layout;
    /**
     * It has no setters, so url and layout stay as constructed.
     */
    public ImageSource(String url, String layout) {
        this.url = url;
        this.layout = layout;
    }

    public String getUrl() {
        return url;
    }

    public String getLayout() {
        return layout;
    }
}
