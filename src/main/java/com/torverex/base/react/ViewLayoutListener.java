/*
 * Lets a native view inside React Native lay itself out: the view reports each layout request, and
 * one measure and layout pass is posted until the view reports it done.
 */
package com.torverex.base.react;

import android.view.View;

/**
 * React Native lays out only its own views, so a native view that asks for layout would wait for
 * ever. This runs the measure and layout pass itself, once per frame that asked for it.
 */
public class ViewLayoutListener {
    private final View view;
    private boolean pending;

    private final Runnable layoutPass = new Runnable() {
        @Override
        public void run() {
            // Measures at exactly the current size and lays out at the same bounds, so children
            // are placed while the view's own frame is kept.
            view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
    };

    public ViewLayoutListener(View view) {
        this.view = view;
    }

    public void onRequestLayout() {
        if (!pending) {
            pending = true;
            view.post(layoutPass);
        }
    }

    public void onLayoutComplete() {
        // Until this is called, later requests post nothing.
        pending = false;
    }
}
