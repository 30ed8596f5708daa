package com.torverex.base.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** RecyclerView with the scroll controls the app's grids use. */
public class BaseRecyclerView extends RecyclerView {

    public BaseRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void stopScrolling() {
        stopScroll();
    }

    public boolean startFling(int velocityX, int velocityY) {
        return fling(velocityX, velocityY);
    }
}
