/*
 * Turns a cell's background JSON object into a pooled PooledCellInfo, choosing the fields to fill
 * by the type string. The shared INSTANCE holds no state, so one parser serves every caller.
 */
package com.torverex.report.module.utils;

import com.alibaba.fastjson.JSONObject;
import com.torverex.report.module.model.PooledCellInfo;

/**
 * Reads a cell's "background" JSON, the twin of DrawableUtils' map reader:
 * {"type": "color", "value": colour}, {"type": "image", "value": {"data", "src", "imageLayout"}},
 * {"type": "TextureBackground" or "PatternBackground", "value": {"src" or "image"}} and
 * {"type": "gradient", "value": {"direction", "beginColor", "endColor"}}. An image's src is the
 * url loaded later at the cell's size.
 */
public class BackgroundInfoParser {
    public static final BackgroundInfoParser INSTANCE = new BackgroundInfoParser();

    /**
     * The info comes from PooledCellInfo.obtain, so the caller owns it. An unknown type gives info
     * with only the type set, and so does a non-colour type whose value is not an object. A null
     * background throws NullPointerException at the first getString.
     */
    public PooledCellInfo parse(JSONObject background) {
        PooledCellInfo info = PooledCellInfo.obtain();
        String type = background.getString("type");
        info.setType(type);
        Object raw = background.get("value");
        // A string or number value yields null here, which each non-colour branch checks before
        // reading fields.
        JSONObject value = raw instanceof JSONObject ? (JSONObject) raw : null;
        if ("color".equals(type)) {
            // Colour reads value from background itself, because for this type value is not an
            // object; fastjson's getString gives the value's text.
            info.setValue(background.getString("value"));
        } else if ("image".equals(type) && value != null) {
            info.setValue(value.getString("data"));
            info.setSrc(value.getString("src"));
            info.setImageLayout(value.getString("imageLayout"));
        } else if (("TextureBackground".equals(type) || "PatternBackground".equals(type)) && value != null) {
            String image = value.getString("src");
            // src wins, and image is read only when src is absent.
            info.setValue(image == null ? value.getString("image") : image);
        } else if ("gradient".equals(type) && value != null) {
            info.setDirection(value.getString("direction"));
            info.setBeginColor(value.getString("beginColor"));
            info.setEndColor(value.getString("endColor"));
        }
        return info;
    }
}
