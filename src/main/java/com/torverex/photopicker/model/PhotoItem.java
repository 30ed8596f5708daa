/*
 * A plain holder for one MediaStore image: its id, its content uri string and an optional
 * thumbnail file path.
 */
package com.torverex.photopicker.model;

/**
 * One image of the device: its MediaStore id, its uri, and the path of its thumbnail when there is one.
 */
public class PhotoItem {
    private long id;
    private String uri;
    /**
     * Null when the MediaStore had no thumbnail row for this image.
     */
    private String thumbnail;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
