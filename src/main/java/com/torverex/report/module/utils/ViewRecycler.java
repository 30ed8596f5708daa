/*
 * Keeps view holders of two view types in a map keyed by adapter position. When the RecyclerView
 * later asks for the same position and type, their views are handed back. Holders enter only
 * through recycle; after destroyAll, recycled views of those types are destroyed instead of
 * cached.
 */
package com.torverex.report.module.utils;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torverex.chart.ChartMessageView;
import com.torverex.chart.ChartWebView2;
import com.torverex.report.module.holder.ChartCellHolder;

/**
 * 按位置缓存可复用的 WebView 单元格视图
 */
public class ViewRecycler extends RecyclerView.ViewCacheExtension {

    private boolean destroyed = false;
    private SparseArray<RecyclerView.ViewHolder> cachedViews = new SparseArray<>();

    @Override
    public View getViewForPositionAndType(RecyclerView.Recycler recycler, int position, int viewType) {
        if (!isRecyclableType(viewType)) {
            return null;
        } else {
            RecyclerView.ViewHolder holder = cachedViews.get(position);
            // A holder cached for this position under another type is not reused.
            if (holder != null && holder.getItemViewType() == viewType) {
                return holder.itemView;
            }
            return null;
        }
    }

    public void recycle(RecyclerView.ViewHolder holder) {
        if (isRecyclableType(holder.getItemViewType())) {
            // A chart view that is still pending is neither cached nor destroyed.
            if (holder instanceof ChartCellHolder && ((ChartWebView2) holder.itemView).isPending()) {
                return;
            }
            if (destroyed) {
                destroyView((WebView) holder.itemView);
            } else {
                // A later holder at the same adapter position replaces the earlier entry.
                cachedViews.put(holder.getAdapterPosition(), holder);
            }
        }
    }

    public void destroyAll() {
        destroyed = true;
        int count = cachedViews.size();
        for (int i = 0; i < count; i++) {
            destroyView((WebView) cachedViews.valueAt(i).itemView);
        }
        cachedViews.clear();
    }

    private void destroyView(WebView view) {
        if (view instanceof ChartMessageView) {
            ((ChartMessageView) view).release();
        } else {
            // Other views are detached from their parent before destroy is called.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.destroy();
        }
    }

    public SparseArray<RecyclerView.ViewHolder> getCachedViews() {
        return cachedViews;
    }

    // 只有这两种类型的视图会被缓存
    public static boolean isRecyclableType(int type) {
        return type == 2 || type == 8;
    }
}
