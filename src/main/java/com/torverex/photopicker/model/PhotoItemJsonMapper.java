/*
 * Wraps one PhotoItem to write it as a JSON object with its id and uri.
 */
package com.torverex.photopicker.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A photo as JS knows it: {id, uri}, the shape the selectedImages prop takes back.
 */
public class PhotoItemJsonMapper {
    private final PhotoItem item;

    private PhotoItemJsonMapper(PhotoItem item) {
        this.item = item;
    }

    public static PhotoItemJsonMapper create(PhotoItem item) {
        return new PhotoItemJsonMapper(item);
    }

    public JSONObject toJsonObject() throws JSONException {
        // org.json drops a key whose value is null, so an item without a uri gives only {id}.
        return new JSONObject().put("id", item.getId()).put("uri", item.getUri());
    }
}
