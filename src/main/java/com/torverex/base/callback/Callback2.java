/*
 * A two-way answer for a job: a result on success, nothing on failure.
 */
package com.torverex.base.callback;

/**
 * The answer of an asynchronous job: its result, or that it failed. Both arrive on the main
 * thread, since callers hand the result straight to views.
 */
public interface Callback2<T> {
    void onSuccess(T result);

    void onFailure();
}
