/*
 * Replaces the stock React Native text input manager under the same name, AndroidTextInput, so
 * each field is a SafeKeyboardEditText that can use a safe keyboard with optional random key
 * layout. Event wiring is rebuilt. A custom TextWatcher reads the real value from the edit text
 * while the safe keyboard is in use, rather than the visible text. It sends change events carrying
 * both the real and display values. Focus changes and editor actions become focus, blur,
 * end-editing and submit events through the UIManager event dispatcher.
 */
package com.torverex.keyboard;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.views.textinput.ReactEditText;
import com.facebook.react.views.textinput.ReactTextInputEvent;
import com.torverex.base.react.view.textinput.FixedReactTextInputManager;

public class FCTTextInputManager extends FixedReactTextInputManager {
  protected static final String REACT_CLASS = "AndroidTextInput";

  @Override
  public ReactEditText createViewInstance(ThemedReactContext context) {
    SafeKeyboardEditText editText = new SafeKeyboardEditText(context);
    setEditTextViewConfiguration(editText);
    return editText;
  }

  @ReactProp(name = "useSafeKeyboard")
  public void setUseSafeKeyboard(ReactEditText view, boolean useSafeKeyboard) {
    // The cast holds because createViewInstance builds only SafeKeyboardEditText views.
    SafeKeyboardEditText editText = (SafeKeyboardEditText) view;
    editText.setUseSafeKeyboard(useSafeKeyboard);

    // This runs whenever the prop is set, even to false. It disables selection and consumes long
    // clicks by returning true, so the default long-press handling does not run.
    view.setTextIsSelectable(false);
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        return true;
      }
    });
  }

  @ReactProp(name = "useRandomKeys")
  public void setUseRandomKeys(ReactEditText view, boolean useRandomKeys) {
    SafeKeyboardEditText editText = (SafeKeyboardEditText) view;
    editText.setUseRandomKeys(useRandomKeys);
  }

  @ReactProp(name = "text")
  public void setText(ReactEditText view, String text) {
    SafeKeyboardEditText editText = (SafeKeyboardEditText) view;
    // The value goes through setTextValue, so the edit text decides how it is stored and shown.
    editText.setTextValue(text);
  }

  @Override
  protected void addEventEmitters(final ThemedReactContext reactContext, final ReactEditText editText) {
    // Use custom textWatcher to make it more compatible with saveKeyboard
    editText.addTextChangedListener(new TextChangeWatcher(reactContext, editText));
    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        EventDispatcher eventDispatcher = reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher();
        if (hasFocus) {
          eventDispatcher.dispatchEvent(new FocusEvent(editText.getId()));
        } else {
          eventDispatcher.dispatchEvent(new BlurEvent(editText.getId()));
          // Losing focus sends a blur event and then an end-editing event that carries the current
          // text.
          eventDispatcher.dispatchEvent(new EndEditingEvent(editText.getId(), editText.getText().toString()));
        }
      }
    });
    editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A submit is any action with IME action bits set, for example IME_ACTION_DONE. It also
        // covers IME_NULL, which Enter on a hardware keyboard sends.
        boolean keyEvent = (actionId & EditorInfo.IME_MASK_ACTION) > 0 || actionId == EditorInfo.IME_NULL;
        if (keyEvent) {
          boolean blurOnSubmit = editText.getBlurOnSubmit();
          boolean isMultiline = (editText.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0;
          EventDispatcher eventDispatcher = reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher();
          eventDispatcher.dispatchEvent(new SubmitEditingEvent(editText.getId(), editText.getText().toString()));
          if (blurOnSubmit) {
            editText.clearFocus();
          }
          // Returning true consumes the action. Only a multiline field with blurOnSubmit false
          // returns false, so the editor still inserts a newline.
          return blurOnSubmit || !isMultiline;
        }
        // Any other action is consumed without an event.
        return true;
      }
    });
  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  // 自定义 textChangeWatcher, 兼容安全键盘
  private class TextChangeWatcher implements TextWatcher {
    private EventDispatcher eventDispatcher;
    /**
     * This snapshot, taken in beforeTextChanged, gives the old text for the non-safe-keyboard
     * path.
     */
    private String lastText;
    private SafeKeyboardEditText view;

    public TextChangeWatcher(ReactContext reactContext, ReactEditText editText) {
      eventDispatcher = reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher();
      view = (SafeKeyboardEditText)editText;
      lastText = null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      this.lastText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Nothing was removed or inserted, so there is no change to report.
      if (count == 0 && before == 0) {
        return;
      }

      String realValueString = null;
      String textString = null;
      String previousString = null;

      // With the safe keyboard in use, substrings come from the real and old values, using the
      // same start, count and before as the visible edit. Both strings must therefore cover those
      // positions. For example, start 2, before 0, count 1 on real "abc" gives textString "c" and
      // previousString "".
      if (view.isSafeKeyboardInUse()) {
        String oldValueString = view.getOldValue();
        realValueString = view.getRealValue();

        Assertions.assertNotNull(oldValueString);
        textString = realValueString.substring(start, start + count);
        previousString = oldValueString.substring(start, start + before);
      } else {
        Assertions.assertNotNull(lastText);
        textString = s.toString().substring(start, start + count);
        previousString = lastText.substring(start, start + before);
        realValueString = s.toString();
      }

      // Don't send same text changes
      if (count == before && textString.equals(previousString)) {
        return;
      }

      // Always send the full text for onChangeText, regardless of which part 
      // of the text changed.
      eventDispatcher.dispatchEvent(new TextChangeEvent(view.getId(), realValueString, view.getDisplayValue()));
      // The reported range runs from start to start + before, which is the span of old text that
      // was replaced.
      eventDispatcher.dispatchEvent(new ReactTextInputEvent(
              view.getId(),
              textString,
              previousString,
              start,
              start + before));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
  }
}
