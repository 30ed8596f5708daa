/*
 * Exposes PhotoPickerView to React Native as "FCTPhotoPickerView". It creates views, passes the
 * allowsMultipleSelection and selectedImages props into them, releases each view when it is
 * dropped, and registers the bubbling onImageSelectionChange event that the view emits. Selected
 * images arrive as an array of objects with id and uri, which are turned into PhotoItem objects.
 */
package com.torverex.photopicker;

import android.net.Uri;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.torverex.base.Logger;
import com.torverex.base.resource.JsonUtils;
import com.torverex.photopicker.model.PhotoItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PhotoPickerView manager which manage PhotoPicker view
 */

public class FCTPhotoPickerComponentManager extends SimpleViewManager<PhotoPickerView> {
    private static final String REACT_CLASS = "FCTPhotoPickerView";
    /**
     * Replaced by every createViewInstance call, so parseJsonArray resolves URIs with the context
     * of the most recently created view.
     */
    private ReactContext mReactContext;

    @Override
    protected PhotoPickerView createViewInstance(ThemedReactContext reactContext) {
        mReactContext = reactContext;
        return new PhotoPickerView(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }


    @Override
    public void onDropViewInstance(final PhotoPickerView view) {
        // Stops the view's scroll listener and loader before the base class drops the view.
        view.release();
        super.onDropViewInstance(view);
    }

    @ReactProp(name = "allowsMultipleSelection")
    public void setAllowsMultipleSelection(PhotoPickerView view, boolean allowsMultipleSelection) {
        view.setAllowMultiSelection(allowsMultipleSelection);
    }

    @ReactProp(name = "selectedImages")
    public void setSelectedImages(PhotoPickerView view, ReadableArray readableArray) {
        // A null prop leaves the previous selection in place; a conversion error is only logged.
        if (readableArray != null) {
            try {
                view.setSelectedPhotoItems(parseJsonArray(JsonUtils.toJsonArray(readableArray)));
            } catch (JSONException e) {
                Logger.error(REACT_CLASS,
                        "Error in converting array to json!");
            }
        }
    }

    private List<PhotoItem> parseJsonArray(JSONArray jsonArray) {
        // An empty array yields null rather than an empty list, and that null is passed on to the
        // view's selection.
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        List<PhotoItem> photoItemList = new ArrayList<>();
        int size = jsonArray.length();
        for(int i = 0; i < size; i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            // Entries that are not objects are skipped, and a missing id becomes 0.
            if (object != null) {
                PhotoItem item = new PhotoItem();
                item.setId(object.optLong("id"));
                Uri uri = Uri.parse(object.optString("uri"));
                item.setUri(PhotoUriResolver.resolve(mReactContext, uri));
                photoItemList.add(item);
            }
        }
        return photoItemList;
    }



    /**
     * This method is the public inject method, which will been detected by RN to inject component
     * specify event.
     *
     * @return The map contains registered event names.
     */
    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // Maps the event to its bubbled React prop name, the same name PhotoPickerView passes to
        // receiveEvent.
        return MapBuilder.<String, Object>builder().put("onImageSelectionChange",
                MapBuilder.of("phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onImageSelectionChange"))).build();
    }
}
