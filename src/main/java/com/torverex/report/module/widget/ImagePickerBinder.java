package com.torverex.report.module.widget;

import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.JSONObject;
import com.torverex.base.resource.PropUtils;
import com.torverex.report.module.model.BaseWidget;
import com.torverex.report.module.model.ImagePickerWidget;
import com.torverex.report.module.model.ReportElement;
import com.torverex.report.module.utils.DrawableUtils;

public class ImagePickerBinder extends AbstractWidgetBinder {

    @Override
    public void bindModel(BaseWidget model, Object argument) {
        bindImagePicker((ImagePickerWidget) model, argument);
    }

    @Override
    public void bindModel(ReportElement content, Object argument) {
        bindImagePicker((ImagePickerWidget) content, argument);
    }

    @Override
    public ReportElement createModel(String text) {
        return newImagePicker(text);
    }

    public ImagePickerWidget newImagePicker(String text) {
        return new ImagePickerWidget();
    }

    public void bindImagePicker(ImagePickerWidget fileData, Object argument) {
        super.bindModel(fileData, argument);
        JSONObject json = (JSONObject) argument;
        if (json == null){
            return;
        }

        // Image loading is best-effort. Any exception while reading "value" is swallowed, and the
        // fields after this block are still bound.
        if(json.containsKey("value")){
            try{
                JSONObject image = json.getJSONObject("value");
                if(image != null){
                    if(image.containsKey("data")){
                        // The drawable is replaced only when loading returns one, so a failed load
                        // keeps the previous image.
                        Drawable drawable = DrawableUtils.loadImageDrawable(image.getString("data"), image.getString("imageLayout"));
                        if(drawable != null){
                            fileData.setDrawable(drawable);
                        }
                    }
                    // src is read independently of data, so either one may be present alone.
                    if(image.containsKey("src")){
                        fileData.setSrc(image.getString("src"));
                    }
                }
            } catch (Exception e) {
                // a malformed image value is ignored
            }
        }
        // true is passed as the default for valid. selectedImageNumber is 0 when the key is
        // missing.
        fileData.setValid(PropUtils.getBoolean(json, "valid", true));
        fileData.setSelectedImageUri(json.getString("selectedImageURI"));
        fileData.setSelectedImageNumber(json.getIntValue("selectedImageNumber"));
    }
}
