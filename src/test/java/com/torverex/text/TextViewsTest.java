/*
 * Robolectric tests for the text input view, the read-only text place, RCTText font styles, HTML
 * labels and the report module's globalBlur. Views are created and updated through the bridge with
 * prop name/value pairs, and are driven by clicks, commands and keyboard events from
 * KeyboardStateDispatcher's singleton. The tests then read the events recorded by the bridge. The
 * editing toolbar lives in a static popup that the tests reach by reflection, so its state carries
 * across views within a test.
 */
package com.torverex.text;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.views.text.ReactTextView;
import com.torverex.BridgeTest;
import com.torverex.base.keyboard.KeyboardHelper;
import com.torverex.base.keyboard.KeyboardStateDispatcher;
import com.torverex.label.LabelView;
import com.torverex.report.FCTReportComponentModule;
import com.torverex.stubs.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** FCTTextView, FCTFRTextPlace, RCTText, FCTLabel and FCTReportComponentModule.globalBlur. */
@RunWith(RobolectricTestRunner.class)
public class TextViewsTest extends BridgeTest {

    /**
     * Reads TextToolbar's private static popupWindow (hence get(null)) and returns its content
     * view, or null when there is no popup or it is not showing, so a test can assert that the
     * toolbar has gone.
     */
    private static View toolbar() throws Exception {
        Field field = TextToolbar.class.getDeclaredField("popupWindow");
        field.setAccessible(true);
        PopupWindow popup = (PopupWindow) field.get(null);
        return popup == null || !popup.isShowing() ? null : popup.getContentView();
    }

    /**
     * Returns the payload, the third argument, of the index-th recorded call of the event, counted
     * in order of sending.
     */
    private JavaOnlyMap payload(String event, int index) {
        return (JavaOnlyMap) bridge.callsOf(event).get(index).args.get(2);
    }

    @Test
    public void textViewEditsWithToolbarCommandsAndEvents() throws Exception {
        // With accessoryType 2 the toolbar's clear button is usable; the next test, which leaves
        // accessoryType unset, finds that button GONE.
        TextInputView view = createView("FCTTextView", "text", "hello", "placeholder", "name", "accessoryType", 2);
        EditText editor = view.findViewById(R.id.fr_text_edit);
        TextView shown = view.findViewById(R.id.fr_text_show);
        assertEquals("hello", shown.getText().toString());

        // A tap swaps the shown text for the editor, focuses it and sends onFocusText once.
        view.performClick();
        idle();
        assertEquals(View.VISIBLE, editor.getVisibility());
        assertTrue(editor.isFocused());
        assertEquals(1, bridge.callsOf("onFocusText").size());

        // The toolbar is checked only after a keyboard-shown event has gone through the
        // dispatcher.
        KeyboardStateDispatcher.getInstance().dispatchShowing(0, 1200, 720, 400);
        assertTrue(TextToolbar.isToolbarShowing());

        // Changing the editor text sends onChangeText synchronously with the full new text as
        // newText.
        editor.setText("hello world");
        assertEquals("hello world", payload("onChangeText", 0).getString("newText"));

        // The clear button reports "clear" to JavaScript and also empties the editor itself.
        toolbar().findViewById(R.id.fr_text_clear_btn).performClick();
        assertEquals("clear", payload("onClickToolBarItem", 0).getString("itemType"));
        assertEquals("", editor.getText().toString());

        // The updateText command writes both the editor and the shown copy, so they stay in step.
        command("FCTTextView", view, "updateText", "typed by JS");
        assertEquals("typed by JS", editor.getText().toString());
        assertEquals("typed by JS", shown.getText().toString());

        // The blur takes effect only after the looper runs. Then onBlurText is sent once,
        // onEndEditingText carries the last text, and the toolbar popup is gone.
        command("FCTTextView", view, "blur");
        idle();
        assertFalse(editor.isFocused());
        assertEquals(1, bridge.callsOf("onBlurText").size());
        assertEquals("typed by JS", payload("onEndEditingText", 0).getString("finalText"));
        assertNull(toolbar());
    }

    @Test
    public void toolbarDoneEndsEditingAndKeyboardHideBlurs() throws Exception {
        TextInputView view = createView("FCTTextView", "text", "a");
        EditText editor = view.findViewById(R.id.fr_text_edit);
        view.performClick();
        KeyboardStateDispatcher.getInstance().dispatchShowing(0, 1200, 720, 400);
        assertEquals(View.GONE, toolbar().findViewById(R.id.fr_text_clear_btn).getVisibility());
        // "Done" reports its item type and drops focus without any keyboard event.
        toolbar().findViewById(R.id.fr_text_complete_string).performClick();
        assertEquals("done", payload("onClickToolBarItem", 0).getString("itemType"));
        assertFalse(editor.isFocused());

        view.performClick();
        assertTrue(editor.isFocused());
        // A keyboard-hidden event alone ends editing. This gives the second onBlurText, the first
        // having come from "done".
        KeyboardStateDispatcher.getInstance().dispatchHidden();
        assertFalse(editor.isFocused());
        assertEquals(2, bridge.callsOf("onBlurText").size());
    }

    @Test
    public void popupModeTapSendsClickImageIcon() {
        // With textInputMode 2, a tap sends onClickImageIcon and never focuses the editor.
        TextInputView view = createView("FCTTextView", "textInputMode", 2);
        view.performClick();
        assertEquals(1, bridge.callsOf("onClickImageIcon").size());
        assertFalse(((EditText) view.findViewById(R.id.fr_text_edit)).isFocused());
    }

    @Test
    public void numericFlagsShapeTheKeyboard() {
        TextInputView view = createView("FCTTextView", "allowNegative", true, "allowDecimal", true);
        // numeric is set after the sign and decimal flags, so turning it on must take account of
        // flags already stored. Both true yields a number class with the DECIMAL and SIGNED flags,
        // and both false yields neither.
        setProps("FCTTextView", view, "numeric", true);
        int type = ((EditText) view.findViewById(R.id.fr_text_edit)).getInputType();
        assertEquals(InputType.TYPE_CLASS_NUMBER, type & InputType.TYPE_MASK_CLASS);
        assertTrue((type & InputType.TYPE_NUMBER_FLAG_DECIMAL) != 0);
        assertTrue((type & InputType.TYPE_NUMBER_FLAG_SIGNED) != 0);

        TextInputView whole = createView("FCTTextView", "allowNegative", false, "allowDecimal", false);
        setProps("FCTTextView", whole, "numeric", true);
        int wholeType = ((EditText) whole.findViewById(R.id.fr_text_edit)).getInputType();
        assertEquals(0, wholeType & (InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED));
    }

    @Test
    public void textPlaceShowsValueWithEllipsis() {
        // The text place is an EditText; ellipsis arrives as the string "true" and maps to END
        // truncation.
        EditText place = createView("FCTFRTextPlace", "value", "a long value", "ellipsis", "true");
        assertEquals("a long value", place.getText().toString());
        assertEquals(TextUtils.TruncateAt.END, place.getEllipsize());
        // Passes if the field is disabled, unfocusable or has no key listener, that is, if it
        // cannot be typed into.
        assertFalse(place.isEnabled() && place.isFocusable() && place.getKeyListener() != null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reactTextTakesFontStyle() {
        ReactTextView text = createView("RCTText", "fontStyle", "italic");
        assertTrue(text.getTypeface() != null && text.getTypeface().isItalic());
        // Going back to "normal" must reset the typeface style, not leave italic in place.
        setProps("RCTText", text, "fontStyle", "normal");
        assertEquals(android.graphics.Typeface.NORMAL, text.getTypeface().getStyle());
    }

    @Test
    public void labelRendersHtmlWithInlineCss() {
        // The bold tag and the inline CSS colour become spans, and the &amp; entity is decoded to
        // "&".
        LabelView label = createView("FCTLabel", "source", JavaOnlyMap.of(
                "HTMLString", "<b>Total</b> <span style=\"color:#ff0000\">12 &amp; more</span>",
                "truncatingTail", true, "singleLine", true));
        Spanned text = (Spanned) label.getText();
        assertEquals("Total 12 & more", text.toString());
        // "Total" covers 0 to 5 and the space sits at 5, so the bold span ends at 5 and the red
        // span starts at 6, covering "12 & more".
        StyleSpan bold = text.getSpans(0, 5, StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals(5, text.getSpanEnd(bold));
        ForegroundColorSpan red = text.getSpans(6, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, red.getForegroundColor());
        assertEquals(6, text.getSpanStart(red));
        assertEquals(TextUtils.TruncateAt.END, label.getEllipsize());
    }

    @Test
    public void globalBlurHidesTheKeyboard() {
        TextInputView view = createView("FCTTextView", "text", "a");
        view.performClick();
        EditText editor = view.findViewById(R.id.fr_text_edit);
        // The soft input is shown explicitly so that the shadow input method manager reports it
        // visible before the blur.
        KeyboardHelper.showSoftInput(editor);
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        ((FCTReportComponentModule) bridge.module("FCTReportComponentModule")).globalBlur();
        idle();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
