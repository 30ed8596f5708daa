package com.torverex.report.module.content;

/**
 * What a cell shows: the root of every content kind. CellContentFactory builds it from the cell's
 * JSON content, and each holder casts it to the kind its view shows.
 */
public abstract class CellContent {
}
