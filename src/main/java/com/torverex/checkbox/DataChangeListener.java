/*
 * The argument is the state after the toggle.
 */
package com.torverex.checkbox;

/** Hears the user toggle a check box. */
public interface DataChangeListener {
    void onCheckedChanged(boolean isChecked);
}
