/*
 * Scrolls report cells as a nested-scroll parent that both scrolls itself and passes scrolls up to
 * its own parent, correcting for its own scale. Deltas a child leaves unconsumed are scrolled
 * here, divided by the scale when it is above 1. Deltas sent up to this view's parent are
 * multiplied by the scale, and the parent's consumed amounts are divided back. A ViewRecycler
 * installed as the view cache extension holds views across binds. drawChild clips each child to
 * rounded corners read from the Cell tagged on it.
 */
package com.torverex.report.module.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.v4.view.NestedScrollingParent2;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.react.uimanager.ReactCompoundView;
import com.torverex.base.Logger;
import com.torverex.base.widget.BaseRecyclerView;
import com.torverex.report.R;
import com.torverex.report.module.ReportView;
import com.torverex.report.module.model.Cell;
import com.torverex.report.module.model.CellBorderConfig;
import com.torverex.report.module.model.CellBorders;

import java.lang.reflect.Method;

public class PageRecyclerView extends BaseRecyclerView implements NestedScrollingParent2, ReactCompoundView {
    private NestedScrollingParentHelper parentHelper;
    /**
     * Handed to RecyclerView as its view cache extension; clearReportCache empties it.
     */
    private ViewRecycler reportCache;
    private Path clipPath = new Path();

    public PageRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOverScrollMode(OVER_SCROLL_NEVER);
        this.initView();
    }

    private void initView() {
        this.parentHelper = new NestedScrollingParentHelper(this);
        // Up to 50 off-screen views are kept in the cache before they go to the recycled pool.
        this.setItemViewCacheSize(50);
        // Tells RecyclerView that adapter content changes do not change its own size.
        this.setHasFixedSize(true);
        this.reportCache = new ViewRecycler();
        this.setViewCacheExtension(this.reportCache);
    }

    public ViewRecycler getReportCacheExtension() {
        return this.reportCache;
    }

    public void clearReportCache() {
        // Cached views are destroyed before the adapter is detached.
        this.reportCache.destroyAll();
        this.setAdapter(null);
    }

    @Override
    public int reactTagForTouch(float x, float y) {
        View parent = (View) this.getParent();
        // Touches resolve to the enclosing ReportView's tag when that view is the parent, and to
        // this view's own tag otherwise.
        return parent instanceof ReportView ? parent.getId() : this.getId();
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // The untyped callbacks forward with type 0, the touch type, to their typed versions.
        return this.onStartNestedScroll(child, target, nestedScrollAxes, 0);
    }

    /**
     * Own scrolling stops before the child takes over, and a nested scroll on both axes starts
     * toward this view's own parent.
     */
    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes, int type) {
        stopScroll();
        this.parentHelper.onNestedScrollAccepted(child, target, nestedScrollAxes);
        this.startNestedScroll(SCROLL_AXIS_HORIZONTAL | SCROLL_AXIS_VERTICAL);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        this.onNestedScrollAccepted(child, target, axes, 0);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        this.onNestedPreScroll(target, dx, dy, consumed, 0);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // Nothing is consumed here before the child scrolls; the delta goes straight to this
        // view's parent, scaled in dispatchNestedPreScroll.
        this.dispatchNestedPreScroll(dx, dy, consumed, (int[])null, type);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        this.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, 0);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Only zoomed-in scales are corrected, e.g. dxUnconsumed 30 at scaleX 1.5 becomes 20
        // before scrollBy; at a scale of 1 or below the deltas pass unchanged.
        if (this.getScaleX() > 1.0F || this.getScaleY() > 1.0F) {
            dxUnconsumed = Math.round((float)dxUnconsumed / this.getScaleX());
            dyUnconsumed = Math.round((float)dyUnconsumed / this.getScaleY());
        }

        // A delta either way marks the state as dragging.
        if (dxUnconsumed != 0 || dyUnconsumed != 0) {
            this.setScrollState(SCROLL_STATE_DRAGGING);
        }

        // This view scrolls by whatever the child did not use.
        this.scrollBy(dxUnconsumed, dyUnconsumed);
    }

    @Override
    public void onStopNestedScroll(View target, int type) {
        this.parentHelper.onStopNestedScroll(target);
        // The state returns to idle only when a fling ends.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            this.setScrollState(SCROLL_STATE_IDLE);
        }

        // Ends the nested scroll this view started toward its parent in onNestedScrollAccepted.
        this.stopNestedScroll();
    }

    @Override
    public void onStopNestedScroll(View child) {
        this.onStopNestedScroll(child, 0);
    }

    @Override
    public int getNestedScrollAxes() {
        return this.parentHelper.getNestedScrollAxes();
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, 0);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        float scaleX = this.getScaleX();
        float scaleY = this.getScaleY();
        // Deltas go up multiplied by scale and come back divided, e.g. dx 10 at scaleX 2 is sent
        // as 20, and if the parent consumes all 20 the caller sees 10 consumed.
        int scaledDx = Math.round((float)dx * scaleX);
        int scaledDy = Math.round((float)dy * scaleY);
        boolean result = super.dispatchNestedPreScroll(scaledDx, scaledDy, consumed, offsetInWindow, type);
        if (consumed != null) {
            consumed[0] = Math.round((float)consumed[0] / scaleX);
            consumed[1] = Math.round((float)consumed[1] / scaleY);
        }

        if (offsetInWindow != null) {
            offsetInWindow[0] = Math.round((float)offsetInWindow[0] / scaleX);
            offsetInWindow[1] = Math.round((float)offsetInWindow[1] / scaleY);
        }

        return result;
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, 0);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        float scaleX = this.getScaleX();
        float scaleY = this.getScaleY();
        // Only the unconsumed deltas are scaled; the consumed deltas go up unchanged.
        int scaledDxUnconsumed = Math.round((float)dxUnconsumed * scaleX);
        int scaledDyUnconsumed = Math.round((float)dyUnconsumed * scaleY);
        boolean result = super.dispatchNestedScroll(dxConsumed, dyConsumed, scaledDxUnconsumed, scaledDyUnconsumed, offsetInWindow, type);
        if (offsetInWindow != null) {
            offsetInWindow[0] = Math.round((float)offsetInWindow[0] / scaleX);
            offsetInWindow[1] = Math.round((float)offsetInWindow[1] / scaleY);
        }

        return result;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Pre-fling is not handled here; the parent's answer is returned.
        return this.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Acts only when the child left the fling unconsumed: the parent gets the first chance,
        // and if it declines, this view reports the fling and flings itself when it can scroll
        // that way; true is returned either way.
        if (!consumed) {
            // Only the sign of each velocity matters here, because the canScroll methods take a
            // direction.
            boolean canScroll = this.canScrollHorizontally((int)velocityX) || this.canScrollVertically((int)velocityY);
            if (!this.dispatchNestedPreFling(velocityX, velocityY)) {
                this.dispatchNestedFling(velocityX, velocityY, canScroll);
                if (canScroll) {
                    fling((int)velocityX, (int)velocityY);
                }
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        float[] cornerRadii = this.getCellCornerRadii(child);
        // Rounded clipping is used only when some corner has a radius and the platform check
        // passes; otherwise the child draws normally.
        return this.isRoundCornerSupported(cornerRadii) ? this.drawRoundedChild(canvas, child, drawingTime, cornerRadii) : super.drawChild(canvas, child, drawingTime);
    }

    // setScrollState is private in RecyclerView, so it is reached through reflection
    private void setScrollState(int state) {
        try {
            // If the class or method cannot be found under this name, the exception is logged and
            // the scroll state stays as it was.
            Class cl = Class.forName("android.support.v7.widget.RecyclerView");
            Method m = cl.getDeclaredMethod("setScrollState", new Class[]{Integer.TYPE});
            m.setAccessible(true);
            m.invoke(this, new Object[]{Integer.valueOf(state)});
        } catch (Exception e) {
            Logger.log("PageRecyclerView setScrollState Error" + e);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        // Accepts every nested scroll, on any axes and of either touch or fling type.
        return true;
    }

    private boolean drawRoundedChild(Canvas canvas, View child, long drawingTime, float[] cornerRadii) {
        boolean result;
        int left = child.getLeft();
        int top = child.getTop();
        int right = child.getRight();
        int bottom = child.getBottom();
        // save and restore keep the clip to this one child; the shared path is reset before each
        // use.
        canvas.save();
        this.clipPath.reset();
        // Child bounds are in this view's coordinates, which match the canvas passed to drawChild.
        this.clipPath.addRoundRect((float)left, (float)top, (float)right, (float)bottom, cornerRadii, Path.Direction.CW);
        canvas.clipPath(this.clipPath);
        result = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return result;
    }

    /**
     * Each rounded corner fills one x/y pair in addRoundRect order: top-left, top-right,
     * bottom-right, bottom-left. For example, radius 8 with only the top-left corner gives
     * {8,8,0,0,0,0,0,0}.
     */
    private float[] getCellCornerRadii(View child) {
        // A child without a Cell tag, borders or corner config gets all zeros, which drawChild
        // draws unclipped.
        Object tag = child.getTag(R.id.view_tag_cell);
        float[] radii = new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
        if (tag instanceof Cell) {
            Cell cell = (Cell)tag;
            CellBorders borders = cell.getBorders();
            if (borders != null) {
                CellBorderConfig config = borders.getBorderConfig();
                if (config != null) {
                    int r = config.getRadius();
                    if (config.isTopLeft()) {
                        radii[0] = radii[1] = (float)r;
                    }

                    if (config.isTopRight()) {
                        radii[2] = radii[3] = (float)r;
                    }

                    if (config.isBottomRight()) {
                        radii[4] = radii[5] = (float)r;
                    }

                    if (config.isBottomLeft()) {
                        radii[6] = radii[7] = (float)r;
                    }
                }
            }
        }

        return radii;
    }

    private boolean isRoundCornerSupported(float[] radii) {
        // Requires API 21 or later, excluding API 24, and a nonzero radius on some corner; only
        // the x entry of each pair is checked, because getCellCornerRadii sets both entries
        // together.
        return Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT != 24 && (radii[0] != 0.0F || radii[2] != 0.0F || radii[4] != 0.0F || radii[6] != 0.0F);
    }
}
