/*
 * Keeps two copies of the value: realValue holds what was typed, and while the safe keyboard is
 * on, the Editable shows the same number of mask characters. Since each real character has exactly
 * one mask character, a selection in the field is also a range in realValue, which press relies
 * on. setTextValue and press are the only writers of realValue. Focus and clicks show or hide a
 * PopupWindow key pad that is built on first use, and changing random keys drops the pad so the
 * next show builds a new key order.
 */
package com.torverex.keyboard;

import android.graphics.Rect;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.facebook.react.uimanager.ThemedReactContext;
import com.torverex.base.react.view.textinput.FixedEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A text input that can take its text from its own key pad (the safe keyboard) instead of the
 * system keyboard, whose keys another app could read. While the safe keyboard is in use the field
 * shows one mask character per character typed and keeps the real value apart; the keys come in a
 * shuffled order when random keys are asked for.
 */
public class SafeKeyboardEditText extends FixedEditText {
    static final String DELETE = "\u232B";
    static final String HIDE = "\u2193";
    /**
     * One of these stands for each real character in the shown text.
     */
    private static final char MASK = '\u2022';

    private boolean useSafeKeyboard;
    private boolean useRandomKeys;
    private final StringBuilder realValue = new StringBuilder();
    private String oldValue = "";
    /**
     * Package-visible; null until first shown, and set back to null when random keys change.
     */
    PopupWindow keyPad;

    public SafeKeyboardEditText(ThemedReactContext context) {
        super(context);
    }

    public void setUseSafeKeyboard(boolean useSafeKeyboard) {
        if (this.useSafeKeyboard == useSafeKeyboard) {
            return;
        }
        // Carries the value across the switch. Turning on takes the plain text shown; turning off
        // takes the real value, since the field then shows only masks.
        String value = useSafeKeyboard ? getText().toString() : getRealValue();
        this.useSafeKeyboard = useSafeKeyboard;
        // With the safe keyboard on, focus no longer opens the system keyboard.
        setShowSoftInputOnFocus(!useSafeKeyboard);
        // Shows the same value in the new mode; for example, abc becomes three masks when turning
        // on.
        setTextValue(value);
    }

    public void setUseRandomKeys(boolean useRandomKeys) {
        this.useRandomKeys = useRandomKeys;
        keyPad = null;
    }

    public boolean isSafeKeyboardInUse() {
        return useSafeKeyboard;
    }

    /** The real value before the change being made; between changes it equals the real value. */
    public String getOldValue() {
        return oldValue;
    }

    public String getRealValue() {
        return realValue.toString();
    }

    /** What the field shows. */
    public String getDisplayValue() {
        return getText().toString();
    }

    /** The value JS sets. */
    public void setTextValue(String value) {
        value = value == null ? "" : value;
        realValue.setLength(0);
        realValue.append(value);
        String shown = useSafeKeyboard ? mask(value.length()) : value;
        // The text is set only when the shown string differs. In safe mode, two values of the same
        // length give the same masks, so only realValue changes.
        if (!shown.equals(getText().toString())) {
            setText(shown);
            // The cursor goes to the end after a replace.
            setSelection(shown.length());
        }
        oldValue = getRealValue();
    }

    private static String mask(int length) {
        // For example, length 3 gives three mask characters, and length 0 an empty string.
        char[] chars = new char[length];
        Arrays.fill(chars, MASK);
        return new String(chars);
    }

    /** A key of the pad: the delete key removes the selection or the character before the cursor; any other is typed. */
    void press(String key) {
        Editable shown = getText();
        // The selection may be reversed or -1 when there is none; min, max and the clamp to 0 give
        // an ordered range. For example, a selection from 4 to 2 gives start 2 and end 4.
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        if (DELETE.equals(key)) {
            // A collapsed cursor deletes one character back; at position 0 there is nothing to
            // delete.
            if (start == end) {
                if (start == 0) {
                    return;
                }
                start--;
            }
            // The same range is cut from both copies, which works because masks match characters
            // one to one.
            realValue.delete(start, end);
            shown.delete(start, end);
        } else {
            // Typing replaces any selected range; for example, with the cursor at 2, key 7 goes in
            // at 2 in both copies.
            realValue.replace(start, end, key);
            // The shown text grows by as many masks as the key has characters.
            shown.replace(start, end, mask(key.length()));
        }
        oldValue = getRealValue();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus, or gaining it without the safe keyboard, hides any shown pad.
        if (focused && useSafeKeyboard) {
            showKeyPad();
        } else {
            hideKeyPad();
        }
    }

    @Override
    public boolean performClick() {
        // A tap on a field that is already focused does not change focus, so the pad is shown
        // here, for example after the hide key closed it.
        if (useSafeKeyboard && isFocused()) {
            showKeyPad();
        }
        return super.performClick();
    }

    private void showKeyPad() {
        if (keyPad == null) {
            // Full width at the bottom; the height fits the four rows.
            keyPad = new PopupWindow(buildKeys(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Showing needs an attached window; before that the call is skipped, and the next focus or
        // click tries again.
        if (!keyPad.isShowing() && getWindowToken() != null) {
            keyPad.showAtLocation(getRootView(), Gravity.BOTTOM, 0, 0);
        }
    }

    private void hideKeyPad() {
        if (keyPad != null && keyPad.isShowing()) {
            keyPad.dismiss();
        }
    }

    /** Four rows of three: the digits (shuffled for random keys), then hide, the last digit and delete. */
    private View buildKeys() {
        // Ten digits; with random keys they are shuffled, so any digit can land on the bottom row.
        List<String> digits = new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "0"));
        if (useRandomKeys) {
            Collections.shuffle(digits);
        }
        // The first nine fill the top three rows, and the tenth goes between the hide and delete
        // keys; unshuffled, 0 sits bottom middle.
        List<String> keys = new ArrayList<>(digits.subList(0, 9));
        keys.addAll(Arrays.asList(HIDE, digits.get(9), DELETE));
        LinearLayout pad = new LinearLayout(getContext());
        pad.setOrientation(LinearLayout.VERTICAL);
        pad.setBackgroundColor(0xFFD1D5DB);
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(getContext());
            for (int column = 0; column < 3; column++) {
                // row * 3 + column walks the keys in reading order; row 3, column 2 is index 11,
                // the delete key.
                final String key = keys.get(row * 3 + column);
                Button button = new Button(getContext());
                button.setText(key);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The hide key only closes the pad; focus stays, so a click brings it
                        // back.
                        if (HIDE.equals(key)) {
                            hideKeyPad();
                        } else {
                            press(key);
                        }
                    }
                });
                // Width 0 with weight 1 gives each key a third of the row.
                line.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            pad.addView(line);
        }
        return pad;
    }
}
