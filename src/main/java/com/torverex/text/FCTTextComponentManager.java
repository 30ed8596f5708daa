/*
 * Registers TextInputView with React Native as the native component "FCTTextView". Each @ReactProp
 * forwards a JavaScript prop to the matching view setter, receiveCommand runs the updateText and
 * blur commands, and the bubbling event map declares the six events the view emits. The event keys
 * must match the names TextInputView passes to receiveEvent.
 */
package com.torverex.text;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class FCTTextComponentManager extends SimpleViewManager<TextInputView> {
    /**
     * JavaScript sends commands by the names in getCommandsMap: "updateText" maps to 1 and "blur"
     * to 2.
     */
    private static final int UPDATE_TEXT = 1;
    private static final int CMD_BLUR = 2;

    @Override
    public String getName() {
        return "FCTTextView";
    }

    @Override
    protected TextInputView createViewInstance(ThemedReactContext reactContext) {
        return new TextInputView(reactContext);
    }

    @ReactProp(name = "placeholder")
    public void setPlaceHolder(TextInputView text, String placeHolderText) {
        text.setPlaceHolder(placeHolderText);
    }

    @ReactProp(name = "text")
    public void setText(TextInputView text, String showText) {
        // Goes through TextInputView.setText, which leaves the edited text alone while the field
        // is focused; the updateText command replaces it even mid-edit.
        text.setText(showText);
    }

    @ReactProp(name = "disabled")
    public void setDisabled(TextInputView text, boolean disabled) {
        text.setDisabled(disabled);
    }

    @ReactProp(name = "fontStyle")
    public void setFontStyle(TextInputView view, ReadableMap map) {
        view.setFontStyle(map);
    }

    @ReactProp(name = "multiLine")
    public void setMultiLine(TextInputView text, boolean multi) {
        // multiLine, secureInput and numeric each act only when true, so when several are true the
        // one the view receives last sets the mode.
        text.setMultiLine(multi);
    }

    @ReactProp(name = "secureInput")
    public void setSecureInput(TextInputView text, boolean secure) {
        text.setSecureInput(secure);
    }

    @ReactProp(name = "accessoryType")
    public void setAccessoryType(TextInputView text, int type) {
        text.setAccessoryType(type);
    }

    @ReactProp(name = "numeric")
    public void setNumeric(TextInputView text, boolean value) {
        text.setNumeric(value);
    }

    /**
     * allowNegative and allowDecimal only reach the keyboard when the input type is next applied,
     * for example by a numeric=true received after them.
     */
    @ReactProp(name = "allowNegative")
    public void setAllowNegative(TextInputView text, boolean value) {
        text.setAllowNegative(value);
    }

    @ReactProp(name = "allowDecimal")
    public void setAllowDecimal(TextInputView text, boolean allow) {
        text.setAllowDecimal(allow);
    }

    @ReactProp(name = "selectAllOnFocus")
    public void setSelectAllOnFocus(TextInputView text, boolean select) {
        text.setSelectAllOnFocus(select);
    }

    @ReactProp(name = "textInputMode")
    public void setInputModelType(TextInputView text, int type) {
        // 2 puts the view into popup mode, in which taps emit onClickImageIcon instead of opening
        // the editor.
        text.setInputModelType(type);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("updateText", UPDATE_TEXT, "blur", CMD_BLUR);
    }

    @Override
    public void receiveCommand(TextInputView root, int commandId, ReadableArray args) {
        //根据commandID执行不同的操作
        switch (commandId) {
            case UPDATE_TEXT: //更新
                // updateText expects the new text as its first argument.
                String content = args.getString(0);
                root.updateText(content);
                break;
            case CMD_BLUR:
                // Blurring goes through dismissEditing, so onBlurText and onEndEditingText follow
                // when the field was focused.
                root.dismissEditing();
                break;
            // Unknown command ids are ignored.
            default:
                break;
        }
    }

    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // Each event gets bubbled and captured registration names, so JavaScript can handle it as
        // onX or onXCapture.
        return MapBuilder.<String, Object>builder()
                .put("onFocusText", MapBuilder.of("phasedRegistrationNames",
                MapBuilder.of("bubbled", "onFocusText", "captured", "onFocusTextCapture")))
                .put("onBlurText", MapBuilder.of("phasedRegistrationNames",
                MapBuilder.of("bubbled", "onBlurText", "captured", "onBlurTextCapture")))
                .put("onEndEditingText", MapBuilder.of("phasedRegistrationNames",
                MapBuilder.of("bubbled", "onEndEditingText", "captured", "onEndEditingTextCapture")))
                .put("onChangeText", MapBuilder.of("phasedRegistrationNames",
                MapBuilder.of("bubbled", "onChangeText", "captured", "onChangeTextCapture")))
                .put("onClickToolBarItem", MapBuilder.of("phasedRegistrationNames",
                MapBuilder.of("bubbled",
                        "onClickToolBarItem",
                        "captured",
                        "onClickToolBarItemCapture")))
                .put("onClickImageIcon", MapBuilder.of("phasedRegistrationNames",
                MapBuilder.of("bubbled",
                        "onClickImageIcon",
                        "captured",
                        "onClickImageIconCapture")))
                .build();
    }

}
