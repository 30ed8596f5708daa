/*
 * Wraps a TextView as a clickable button whose icon, pixel text size and two background colours
 * are set one at a time by its owner. Each colour setter rebuilds the whole background, so the two
 * colours can be set in either order, and each keeps its last value.
 */
package com.torverex.button;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A button: its text with an optional icon before it, on a background that changes colour while
 * pressed. Clicks reach its owner through the grid's taps.
 */
public class ButtonView extends TextView {
    /**
     * Both default to 0, a fully transparent colour, until set.
     */
    private int normalBackgroundColor;
    private int pressBackgroundColor;

    public ButtonView(Context context) {
        super(context);
        // A plain TextView is not clickable, so without this it would take no clicks and never
        // enter the pressed state.
        setClickable(true);
    }

    /** An invisible button keeps its place. */
    public void setWidgetVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setTextSize(int px) {
        // The size is in pixels, unlike TextView's one-argument setter, which takes scaled units.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    /** Null shows no icon. */
    public void setIcon(Bitmap icon) {
        // The icon sits at the start and is drawn at its own size.
        setCompoundDrawablesWithIntrinsicBounds(icon == null ? null : new BitmapDrawable(getResources(), icon), null, null, null);
    }

    public void resetIcon() {
        setIcon(null);
    }

    public void setNormalBackgroundColor(int color) {
        normalBackgroundColor = color;
        updateBackground();
    }

    public void setPressBackgroundColor(int color) {
        pressBackgroundColor = color;
        updateBackground();
    }

    private void updateBackground() {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressBackgroundColor));
        // The empty state set matches every state, so it must come after the pressed entry; a
        // StateListDrawable uses the first entry that matches.
        background.addState(new int[0], new ColorDrawable(normalBackgroundColor));
        setBackground(background);
    }
}
