/*
 * Binds an image picker cell, a FileData, from a fastjson object: the current image from "value",
 * plus validity and the selected image's URI and number. Both bindModel overloads reach
 * bindImagePicker, which applies the shared widget binding before its own keys.
 */
package com.torverex.report.module.widget;

import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.JSONObject;
import com.torverex.base.resource.PropUtils;
import com.torverex.report.module.content.CellModel;
import com.torverex.report.module.content.FileData;
import com.torverex.report.module.content.CellContent;
import com.torverex.report.module.utils.DrawableUtils;

public class ImagePickerBinder extends AbstractWidgetBinder {

    @Override
    public void bindModel(CellModel model, Object argument) {
        bindImagePicker((FileData) model, argument);
    }

    @Override
    public void bindModel(CellContent content, Object argument) {
        bindImagePicker((FileData) content, argument);
    }

    @Override
    public CellContent createModel(String text) {
        return newImagePicker(text);
    }

    public FileData newImagePicker(String text) {
        return new FileData();
    }

    public void bindImagePicker(FileData fileData, Object argument) {
        super.bindModel(fileData, argument);
        JSONObject json = (JSONObject) argument;
        if (json == null){
            return;
        }

        if(json.containsKey("value")){
            try{
                // getJSONObject may throw when "value" holds something other than an object; the
                // catch below then skips the image but the keys after it are still bound.
                JSONObject image = json.getJSONObject("value");
                if(image != null){
                    if(image.containsKey("data")){
                        // The drawable is built from the data string and the layout; a null result
                        // keeps any earlier drawable.
                        Drawable drawable = DrawableUtils.loadImageDrawable(image.getString("data"), image.getString("imageLayout"));
                        if(drawable != null){
                            fileData.setDrawable(drawable);
                        }
                    }
                    if(image.containsKey("src")){
                        fileData.setSrc(image.getString("src"));
                    }
                }
            } catch (Exception e) {
                // a malformed image value is ignored
            }
        }
        fileData.setValid(PropUtils.getBoolean(json, "valid", true));
        fileData.setSelectedImageUri(json.getString("selectedImageURI"));
        // A missing number reads as 0 through getIntValue.
        fileData.setSelectedImageNumber(json.getIntValue("selectedImageNumber"));
    }
}
