/*
 * An EditText with only the inflation constructor, so layouts can create it from XML.
 */
package com.torverex.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The editor inside a text widget (fr_text_widget_layout).
 */
public class BaseEditText extends EditText {

    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
