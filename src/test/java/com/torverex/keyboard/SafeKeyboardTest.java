/*
 * Tests SafeKeyboardEditText as created by the AndroidTextInput view manager, using BridgeTest's
 * createView, setProps and command helpers. Its events are read back as topFocus, topChange,
 * topBlur, topEndEditing and topSubmitEditing calls on the bridge. The keys and press helpers walk
 * the key pad's view tree to find Buttons by label, so typing on the safe keyboard means clicking
 * those buttons. The cases cover font scaling against the shared display metrics, keeping the real
 * value apart from the masked one, key shuffling, and plain input with submit.
 */
package com.torverex.keyboard;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.DisplayMetricsHolder;
import com.torverex.BridgeTest;
import com.torverex.stubs.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** AndroidTextInput with the safe keyboard, and its focus, blur and submit events. */
@RunWith(RobolectricTestRunner.class)
public class SafeKeyboardTest extends BridgeTest {

    /**
     * Walks the view tree depth first and returns the buttons in child order.
     */
    private static List<Button> keys(View pad) {
        List<Button> found = new ArrayList<>();
        if (pad instanceof Button) {
            found.add((Button) pad);
        } else if (pad instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) pad).getChildCount(); i++) {
                found.addAll(keys(((ViewGroup) pad).getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * Clicks the first button whose label equals the key. A label that no button has throws
     * AssertionError, so the test fails loudly.
     */
    private static void press(SafeKeyboardEditText input, String key) {
        for (Button button : keys(input.keyPad.getContentView())) {
            if (button.getText().toString().equals(key)) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no key " + key);
    }

    /**
     * The payload of a topChange call is its argument 2.
     */
    private JavaOnlyMap change(int index) {
        return (JavaOnlyMap) bridge.callsOf("topChange").get(index).args.get(2);
    }

    @Test
    public void eachInputSizesItsTextByItsOwnFontScaling() {
        // These metrics are the holder's shared object, so changing scaledDensity reaches every
        // view, and finally restores it.
        DisplayMetrics metrics = DisplayMetricsHolder.getWindowDisplayMetrics();
        float systemScaledDensity = metrics.scaledDensity;
        // A scaledDensity of twice the density is a font scale of 2.
        metrics.scaledDensity = metrics.density * 2; // the user chose a larger system font
        try {
            SafeKeyboardEditText scaled = createView("AndroidTextInput", "allowFontScaling", true);
            SafeKeyboardEditText fixed = createView("AndroidTextInput", "allowFontScaling", false);
            setProps("AndroidTextInput", scaled, "fontSize", 10.0);
            setProps("AndroidTextInput", fixed, "fontSize", 10.0);
            // fontSize 10 with scaling gives 10 × scaledDensity = 20 × density, rounded up;
            // without scaling it gives 10 × density.
            assertEquals(Math.ceil(20 * metrics.density), scaled.getTextSize(), 0);
            assertEquals(Math.ceil(10 * metrics.density), fixed.getTextSize(), 0);
            setProps("AndroidTextInput", fixed, "allowFontScaling", true);
            // Turning allowFontScaling on later resizes the text already set to 10.
            assertEquals(Math.ceil(20 * metrics.density), fixed.getTextSize(), 0);
        } finally {
            metrics.scaledDensity = systemScaledDensity;
        }
    }

    @Test
    public void safeKeyboardKeepsRealValueApartFromMaskedText() {
        // The input starts with the real text "4".
        SafeKeyboardEditText input = createView("AndroidTextInput", "useSafeKeyboard", true, "text", "4");
        command("AndroidTextInput", input, "focusTextInput");
        idle();
        assertEquals(1, bridge.callsOf("topFocus").size());
        assertTrue(input.keyPad.isShowing());

        press(input, "7");
        press(input, "2");
        assertEquals("472", input.getRealValue());
        // Each real character is shown as one bullet, so "472" displays as three bullets.
        assertEquals("\u2022\u2022\u2022", input.getDisplayValue());
        int last = bridge.callsOf("topChange").size() - 1;
        assertEquals("472", change(last).getString("text"));
        assertEquals("\u2022\u2022\u2022", change(last).getString("displayValue"));

        // With the caret after the first character, DELETE removes the "4" before it, and "472"
        // becomes "72".
        input.setSelection(1);
        press(input, SafeKeyboardEditText.DELETE);
        assertEquals("72", input.getRealValue());
        assertEquals("72", change(last + 1).getString("text"));
        assertEquals("\u2022\u2022", change(last + 1).getString("displayValue"));
        // A password type set after typing makes Android set the same text again: no change.
        setProps("AndroidTextInput", input, "secureTextEntry", true);
        assertEquals("72", input.getRealValue());
        // last + 2 allows exactly one change event, the one from the delete, so secureTextEntry
        // must add none.
        assertEquals(last + 2, bridge.callsOf("topChange").size());

        command("AndroidTextInput", input, "blurTextInput");
        idle();
        assertEquals(1, bridge.callsOf("topBlur").size());
        assertEquals(1, bridge.callsOf("topEndEditing").size());

        // Initial text is masked too, and new text from props is masked again: 4 characters give 4
        // bullets.
        SafeKeyboardEditText pin = createView("AndroidTextInput", "useSafeKeyboard", true, "text", "12", "secureTextEntry", true);
        assertEquals("\u2022\u2022", pin.getDisplayValue());
        setProps("AndroidTextInput", pin, "text", "3456");
        assertEquals("\u2022\u2022\u2022\u2022", pin.getDisplayValue());
    }

    @Test
    public void randomKeysShuffleTheDigits() {
        List<String> orders = new ArrayList<>();
        // Five fresh inputs each record their key order, and the test passes if any two orders
        // differ.
        for (int i = 0; i < 5; i++) {
            SafeKeyboardEditText input = createView("AndroidTextInput", "useSafeKeyboard", true, "useRandomKeys", true);
            command("AndroidTextInput", input, "focusTextInput");
            StringBuilder order = new StringBuilder();
            for (Button key : keys(input.keyPad.getContentView())) {
                order.append(key.getText());
            }
            orders.add(order.toString());
        }
        assertNotEquals(1, orders.stream().distinct().count());
    }

    @Test
    public void plainInputSendsChangesAndSubmit() {
        SafeKeyboardEditText input = createView("AndroidTextInput", "text", "ab");
        command("AndroidTextInput", input, "focusTextInput");
        // The text is edited directly, without the key pad, and must still send a topChange with
        // the full text.
        input.getText().insert(2, "c");
        assertEquals("abc", change(bridge.callsOf("topChange").size() - 1).getString("text"));
        // IME_ACTION_DONE sends topSubmitEditing with the current text.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertEquals("abc", ((JavaOnlyMap) bridge.callsOf("topSubmitEditing").get(0).args.get(2)).getString("text"));
    }
}
