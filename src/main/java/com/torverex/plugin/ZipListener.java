/*
 * Callbacks for one extraction: its start, its progress percentages, then its end.
 */
package com.torverex.plugin;

/**
 * What an extraction reports: its start, its progress in percent, and its end.
 */
public interface ZipListener {
    void onZipStart();

    void onZipEnd();

    void onZipProgress(int progress);
}
