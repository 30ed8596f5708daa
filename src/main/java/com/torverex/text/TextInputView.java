/*
 * The React-facing subclass of BaseTextInput turns each focus, blur, edit-end, change, toolbar and
 * icon hook into an event sent to JavaScript for this view's id, and maps props such as fontStyle
 * onto the base setters. setText also updates the display text, and updateText replaces the edited
 * text as well. Each event handler casts the context to ReactContext, so those casts fail for any
 * other context.
 */
package com.torverex.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.uimanager.PixelUtil;
import com.torverex.base.resource.ColorParser;
import com.torverex.base.resource.ReadableMapReader;

public class TextInputView extends BaseTextInput {

    public TextInputView(Context context) {
        super(context);
        // Defaults applied before any prop arrives: 16dp is converted to pixels because
        // setTextSize takes pixels, and the icon is hidden.
        setTextSize(PixelUtil.toPixelFromDIP(16.0F));
        setPlaceHolderColor(Color.parseColor("#DDDDDD"));

        setImageViewVisibility(false);
    }

    @Override
    public void setMultiLine(boolean multi) {
        super.setMultiLine(multi);
        int gravity;
        if (multi) {
            gravity = Gravity.START | Gravity.TOP;
        } else {
            gravity = Gravity.CENTER_VERTICAL;
        }
        // The base class sets only the editor's gravity, and only when switching to multi-line;
        // this also aligns the display text and centres it again on false.
        setTextGravity(gravity);
    }

    @Override protected void onFocusGained() {
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class)
                .receiveEvent(getId(), "onFocusText", null);
    }

    @Override protected void onFocusLost() {
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class)
                .receiveEvent(getId(), "onBlurText", null);
    }

    //结束编辑
    @Override protected void onEditEnd() {
        WritableMap event = Arguments.createMap();
        // Reports the cached text, the last value typed or set, rather than reading the editor.
        event.putString("finalText", getText());
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class)
                .receiveEvent(getId(), "onEndEditingText", event);
    }

    @Override protected void onTextEdited() {
        WritableMap event = Arguments.createMap();
        event.putString("newText", getText());
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class)
                .receiveEvent(getId(), "onChangeText", event);
    }

    @Override protected void onToolbarItemClicked(String itemType) {
        WritableMap event = Arguments.createMap();
        event.putString("itemType", itemType);
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class)
                .receiveEvent(getId(), "onClickToolBarItem", event);
    }

    /** The updateText command: unlike the text prop, it also replaces the text being edited. */
    public void updateText(String text) {
        replaceText(text);
        setShowText(text);
    }

    /** In popup mode a tap lands here instead of opening the editor. */
    @Override protected void onIconClicked() {
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class)
                .receiveEvent(getId(), "onClickImageIcon", null);
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        // The display text changes even when the base ignores the value because the field is
        // focused; on blur the display is reset to the cached text.
        setShowText(text);
    }

    public void setFontStyle(ReadableMap map) {
        String color = ReadableMapReader.getString(map, "color");
        // A missing or empty colour leaves the current colour.
        if (!TextUtils.isEmpty(color)) {
            setTextColor(ColorParser.parseColor(color));
        }
        int size = ReadableMapReader.getInt(map, "fontSize");
        // Sizes of zero or less are ignored; a positive size is taken as dp and converted to
        // pixels.
        if (size > 0) {
            setTextSize(PixelUtil.toPixelFromDIP(size));
        }
        String style = ReadableMapReader.getString(map, "fontStyle");
        String weight = ReadableMapReader.getString(map, "fontWeight");
        boolean isItalic = false;
        boolean isBold = false;
        // Only the exact strings "italic" and "bold" count, so a weight such as "700" stays
        // normal. Example: italic with bold gives BOLD_ITALIC, and italic alone gives ITALIC.
        if (!TextUtils.isEmpty(style) && style.equals("italic")) {
            isItalic = true;
        }
        if (!TextUtils.isEmpty(weight) && weight.equals("bold")) {
            isBold = true;
        }
        int typeFace = Typeface.NORMAL;
        if (isItalic && isBold) {
            typeFace = Typeface.BOLD_ITALIC;
        } else if (isItalic) {
            typeFace = Typeface.ITALIC;
        } else if (isBold) {
            typeFace = Typeface.BOLD;
        }
        setTypeFace(typeFace);
    }
}
