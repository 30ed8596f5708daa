/*
 * Parses one rectangular scrollable area from JSON: its box (x, y, width, height), the size of the
 * content inside it and the current scroll offset. It answers hit tests and reports which
 * directions still have content to scroll. Every value is fixed in the constructor, so an instance
 * is a snapshot, and a newer state needs a new object.
 */
package com.torverex.bi.chart

import org.json.JSONObject

class ChartPartAreaBound(boundJSON: JSONObject) {
    /**
     * Each getDouble throws JSONException when its key is missing or not numeric; values are
     * narrowed to Float.
     */
    private val boundX = boundJSON.getDouble("x").toFloat()
    private val boundY = boundJSON.getDouble("y").toFloat()
    private val boundWidth = boundJSON.getDouble("width").toFloat()
    private val boundHeight = boundJSON.getDouble("height").toFloat()

    private val contentWidth: Float
    private val contentHeight: Float
    private val contentOffsetX: Float
    private val contentOffsetY: Float

    /**
     * Bottom and right add the size to the origin, so larger y values lie lower.
     */
    private val top = boundY
    private val bottom = top + boundHeight
    private val left = boundX
    private val right = left + boundWidth

    private val maxContentOffsetX: Float
    private val maxContentOffsetY: Float

    init {
        val contentSizeJSON = boundJSON.getJSONObject("contentSize")
        contentWidth = contentSizeJSON.getDouble("width").toFloat()
        contentHeight = contentSizeJSON.getDouble("height").toFloat()

        val contentOffsetJSON = boundJSON.getJSONObject("contentOffset")
        contentOffsetX = contentOffsetJSON.getDouble("x").toFloat()
        contentOffsetY = contentOffsetJSON.getDouble("y").toFloat()

        // How far the content reaches past the visible box, e.g. content width 500 in a 200-wide
        // bound gives 300; content smaller than the box gives a negative limit.
        maxContentOffsetX = contentWidth - boundWidth
        maxContentOffsetY = contentHeight - boundHeight
    }

    /**
     * Edges are inclusive, so a point exactly on the border counts as inside.
     */
    fun contain(x: Float, y: Float): Boolean {
        if (x < left || x > right) {
            return false
        }

        if (y < top || y > bottom) {
            return false
        }

        return true
    }

    fun canScrollDown(): Boolean {
        // At the end, e.g. offset 300 with limit 300, this is false; a negative limit makes it
        // false for any offset of zero or more.
        return contentOffsetY < maxContentOffsetY
    }

    fun canScrollUp(): Boolean {
        return 0 < contentOffsetY
    }

    fun canScrollLeft(): Boolean {
        return 0 < contentOffsetX
    }

    fun canScrollRight(): Boolean {
        return contentOffsetX < maxContentOffsetX
    }

    /**
     * Offsets are not included in this text.
     */
    override fun toString(): String {
        return "ChartPartAreaBound {\n" +
                "   top: $top," +
                "\n   left: $left," +
                "\n   bottom: $bottom," +
                "\n   right: $right," +
                "\n   width: $boundWidth," +
                "\n   height: $boundHeight," +
                "\n   contentWidth: $contentWidth," +
                "\n   contentHeight: $contentHeight," +
                "\n}\n"
    }
}
