/*
 * Reports the checked state after each toggle. The platform's click path goes through toggle,
 * while setChecked does not.
 */
package com.torverex.checkbox;

import android.content.Context;
import android.util.TypedValue;
import android.widget.CheckBox;

/**
 * A check box with its label. Only the user's toggle is told to the listener; a state set from code
 * is not.
 */
public class CheckBoxView extends CheckBox {
    private DataChangeListener dataChangeListener;

    public CheckBoxView(Context context) {
        super(context);
    }

    public void setDataChangeListener(DataChangeListener listener) {
        this.dataChangeListener = listener;
    }

    @Override
    public void toggle() {
        super.toggle();
        if (dataChangeListener != null) {
            // Sent after the state has flipped, so isChecked gives the new value.
            dataChangeListener.onCheckedChanged(isChecked());
        }
    }

    public void setTextSize(int px) {
        // The size is in pixels, unlike TextView's one-argument setter.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }
}
