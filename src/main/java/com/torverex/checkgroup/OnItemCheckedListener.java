/*
 * The listener receives the tapped box view, the CellItem after its change, and its index in the
 * items list.
 */
package com.torverex.checkgroup;

import android.view.View;

import com.torverex.common.item.CellItem;

/** Hears the user check or uncheck an option; index -1 is the choose-all item. */
public interface OnItemCheckedListener {
    void onItemChecked(View view, CellItem item, int checkedIndex);
}
