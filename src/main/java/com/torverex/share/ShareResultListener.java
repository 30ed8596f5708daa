/*
 * Single callback that reports a share's outcome as an int status.
 */
package com.torverex.share;

/**
 * The outcome of a share: an index into ShareMessages.MESSAGES (0 success ... 6 permission denied).
 */
public interface ShareResultListener {
    void invoke(int status);
}
