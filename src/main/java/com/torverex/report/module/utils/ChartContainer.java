/*
 * A single callback a chart cell uses to ask its parent to refresh.
 */
package com.torverex.report.module.utils;

/** A parent of chart cells that lays them out again when a chart asks for it. */
public interface ChartContainer {
    void requestRefresh(boolean force);
}
