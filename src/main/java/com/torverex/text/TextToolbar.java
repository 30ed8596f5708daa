/*
 * Holds one process-wide keyboard toolbar popup with Done and Clear buttons, shared by all text
 * fields through static state. A focused field first calls setToolbarConfig with its callback,
 * input type and accessory type; showToolbar then builds the popup if there is none or it was
 * built for another input type, and shows it at the bottom of the root view. hideToolbar dismisses
 * the popup and drops the reference, so every show after a hide builds a fresh one.
 * focusedEditText lets hideKeyboard reach the field that has focus.
 */
package com.torverex.text;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.torverex.base.keyboard.KeyboardHelper;
import com.torverex.base.resource.DeviceInfo;

public class TextToolbar {

    /**
     * The focused field's input type. The popup is rebuilt when this differs from the type it was
     * built for.
     */
    private static int focusedInputType = -1;
    /**
     * The input type the current popup was built for; showToolbar compares it with
     * focusedInputType.
     */
    private static int toolbarType;
    private static int accessoryType;

    //工具栏弹窗
    private static PopupWindow popupWindow;
    //工具栏高度
    private static int barHeight = -1;
    /**
     * barHeight and margin use -1 for not yet computed; their getters fill each one once and cache
     * it.
     */
    private static int margin = -1;

    private static ToolbarCallback callback;

    private static EditText focusedEditText;

    private static void createToolbar(Context context, int type) {
        toolbarType = type;

        // The older popup is dismissed before it is replaced, so it does not stay on screen.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        View view = View.inflate(context, R.layout.fr_text_toolbar, null);

        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置动画
        popupWindow.setAnimationStyle(R.style.fr_text_window_animate);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        view.findViewById(R.id.fr_text_complete_string)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Done notifies the callback, if any, and then hides the toolbar; Clear
                        // only notifies and leaves the toolbar open.
                        if (callback != null) {
                            callback.onDone();
                        }
                        hideToolbar();
                    }
                });
        view.findViewById(R.id.fr_text_clear_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClear();
                }
            }
        });

        // Applies the stored accessory type to the new popup's clear button.
        updateAccessoryType(accessoryType);
    }

    public static void updateAccessoryType(int type) {
        accessoryType = type;

        if (popupWindow == null) {
            return;
        }

        View popView = popupWindow.getContentView();
        if (popView == null) {
            return;
        }

        View clearButton = popView.findViewById(R.id.fr_text_clear_btn);
        if (clearButton == null) {
            return;
        }
        // The clear button shows only for accessory type 2; any other value hides it.
        clearButton.setVisibility(type == 2 ?
                View.VISIBLE :
                View.GONE);
    }

    public static void showToolbar(View dropDown) {
        View rootView = dropDown.getRootView();
        // Example: a popup built for a text field (type 0) is rebuilt when a numeric field (type
        // 2) takes focus.
        if (popupWindow == null || toolbarType != focusedInputType) {
            createToolbar(rootView.getContext(), focusedInputType);
        }

        // A popup that is already showing is left as it is, so repeat calls from the focus and
        // keyboard callbacks do not stack windows.
        if (popupWindow.isShowing()) return;

        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    public static boolean isToolbarShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public static void hideToolbar() {

        if (popupWindow == null) return;

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // The reference is dropped even when the popup was not showing, so the next showToolbar
        // always creates a new popup.
        popupWindow = null;
    }

    public static void setToolbarConfig(ToolbarCallback cb, int type, int accessory) {
        callback = cb;
        focusedInputType = type;
        accessoryType = accessory;
    }

    public static int getBarHeight(Context context) {
        if (barHeight == -1) {
            barHeight = context.getResources()
                    .getDimensionPixelOffset(R.dimen.fr_text_bar_height);
        }
        return barHeight;
    }

    public static int getMargin(Context context) {
        if (margin == -1) {
            margin = DeviceInfo.dpToPx(context, 5.0F);
        }
        return margin;
    }

    public static void clearFocusedEditText() {
        focusedEditText = null;
    }

    public static void setFocusedEditText(BaseEditText editText) {
        focusedEditText = editText;
    }

    public static void hideKeyboard() {
        // Does nothing when no field has focus.
        if (focusedEditText != null) {
            KeyboardHelper.hideSoftInput(focusedEditText);
        }
    }

}
