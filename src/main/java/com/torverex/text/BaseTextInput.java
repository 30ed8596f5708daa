/*
 * A composite input that shows read-only text and swaps in an editor on tap, reporting focus,
 * edits, edit end and toolbar taps to subclasses through abstract hooks. The cached text field is
 * what getText returns: typing updates it while the editor has focus, and setText or replaceText
 * set it with the change watcher suppressed, so programmatic updates fire no onTextEdited. Focus
 * drives everything else: gaining it registers a keyboard listener and configures the shared
 * TextToolbar, while losing it tears both down, fires onFocusLost then onEditEnd, and swaps the
 * display text back in. inputType selects the keyboard, the line mode and masking through
 * updateInputType.
 */
package com.torverex.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torverex.base.keyboard.KeyboardHelper;
import com.torverex.base.resource.DeviceInfo;
import com.torverex.base.resource.TextUnderlineUtils;

public abstract class BaseTextInput extends LinearLayout {

    private boolean selectAllOnFocus = false;

    /**
     * Read by isPopupMode and isTextLikeMode; 2 means popup mode, in which a tap goes to
     * onIconClicked instead of the editor.
     */
    private int modelType = 1;

    //当前EditText样式 0:文本 1:多行 2:数字 3:密码
    private int inputType;
    private View contentView;
    private BaseEditText editText;
    private TextView showTextView;
    private ImageView imageView;

    /**
     * The last committed value; the edit-end and change events read it through getText, and on
     * blur it becomes the display text.
     */
    private String text;

    /**
     * Handed to TextToolbar on focus; 2 makes the toolbar's clear button visible.
     */
    private int accessoryType = 1;
    /**
     * Read only by updateInputType, so this and allowDecimal take effect the next time
     * updateInputType runs, for example on setNumeric(true).
     */
    private boolean allowNegative = true;
    private boolean allowDecimal = true;

    public BaseTextInput(Context context) {
        this(context, null);
    }

    public BaseTextInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTextInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.fr_text_widget_layout, this);
        contentView = getChildAt(0);

        imageView = (ImageView) findViewById(R.id.fr_text_image_view);
        imageView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                onIconClicked();
            }
        });

        showTextView = (TextView) findViewById(R.id.fr_text_show);
        //点击TextView
        setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // In popup mode a tap is reported like an icon tap, and no editor or keyboard
                // opens.
                if (isPopupMode()) {
                    onIconClicked();
                } else {
                    showEditor();
                }
            }
        });

        editText = (BaseEditText) findViewById(R.id.fr_text_edit);
        editText.setOnFocusChangeListener(focusListener);
        editText.setOnEditorActionListener(editorActionListener);

        // Applies the default inputType 0, a single-line text field without suggestions, before
        // any setter is called.
        updateInputType();

        editText.addTextChangedListener(changeWatcher);
    }

    /**
     * Empty hook, called by the image view's click and by widget taps in popup mode.
     */
    protected void onIconClicked() {
    }

    //软键盘监听
    private KeyboardHelper.KeyboardListener toolbarCallback = new KeyboardHelper.KeyboardListener() {

        @Override
        public void onKeyboardShow(int left, int top, int right, int bottom) {
            TextToolbar.showToolbar(editText);
            //输入法展示出来后，editText滚动到可视区内
            scrollCursorIntoView();
        }

        @Override
        public void onKeyboardHide() {
            // A keyboard that closes also ends editing: dismissEditing clears focus, which runs
            // focusListener's blur branch.
            dismissEditing();
            TextToolbar.hideToolbar();
        }
    };

    private void scrollCursorIntoView() {
        // Posted to run later on the UI thread rather than inside the callback; the focus check
        // skips it if editing ended in the meantime, and getSelectionEnd gives -1 when there is no
        // selection.
        post(new Runnable() {
            @Override public void run() {
                if (!editText.isFocused()) {
                    return;
                }
                int cursorPosition = editText.getSelectionEnd();
                if (cursorPosition >= 0) {
                    editText.bringPointIntoView(cursorPosition);
                }
            }
        });
    }

    private OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override public void onFocusChange(View v, boolean hasFocus) {
            // Suppression covers the whole focus change, so no text change made while focus shifts
            // counts as an edit; it is lifted before onFocusStateChanged runs.
            changeWatcher.setSuppressed(true);
            if (hasFocus) {
                KeyboardHelper.addKeyboardListener(toolbarCallback);

                // The config must be set before showToolbar, which rebuilds the popup when this
                // input type differs from the one the popup was built for.
                TextToolbar.setToolbarConfig(toolbarListener, inputType, accessoryType);
                // When DeviceInfo says so, the toolbar appears at once instead of waiting for the
                // keyboard-show callback.
                if (DeviceInfo.shouldShowToolbarDirectly(getContext())) {
                    TextToolbar.showToolbar(v);
                    scrollCursorIntoView();
                }

                TextToolbar.setFocusedEditText(editText);
                onFocusGained();
            } else {
                // A null callback leaves the toolbar's buttons with no field to report to.
                TextToolbar.setToolbarConfig(null, inputType, accessoryType);
                TextToolbar.hideToolbar();
                KeyboardHelper.removeKeyboardListener(toolbarCallback);
                TextToolbar.clearFocusedEditText();
                onFocusLost();
                // Each blur fires onFocusLost and then onEditEnd, so edit end is reported even
                // when the text did not change.
                onEditEnd();
            }

            changeWatcher.setSuppressed(false);

            onFocusStateChanged(v, hasFocus);
        }
    };

    /**
     * On blur the display view gets the cached text, not the editor's content, and takes the
     * editor's place on screen; an override that skips super loses this swap.
     */
    protected void onFocusStateChanged(View view, boolean hasFocus) {
        if (!hasFocus) {
            TextUnderlineUtils.setTextWithUnderline(showTextView, text);
            showShowText();
        }
    }

    protected abstract void onFocusGained();

    protected abstract void onFocusLost();

    //结束编辑
    protected abstract void onEditEnd();

    protected abstract void onTextEdited();

    private ToolbarCallback toolbarListener = new ToolbarCallback() {
        @Override
        public void onDone() {
            // When the editor was focused, dismissing it first sends the blur and edit-end hooks
            // before the "done" item is reported.
            dismissEditing();
            onToolbarItemClicked("done");
        }

        @Override
        public void onClear() {
            // "clear" is reported first; the clear then passes through the unsuppressed watcher,
            // so while the editor has focus an onTextEdited with empty text follows.
            onToolbarItemClicked("clear");
            clearEditText();
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the Done action ends editing; returning false lets the default handling run as
            // well.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                dismissEditing();
            }
            return false;
        }
    };

    protected abstract void onToolbarItemClicked(String itemType);

    protected void setViewInvisible(boolean invisible) {
        contentView.setVisibility(invisible ? GONE : VISIBLE);
    }

    private void updateInputType() {
        // Only inputType 1 is multi-line; 0, 2, 3 and any other value get a single, vertically
        // centred line.
        boolean isSingleLine = (inputType != 1);

        int gravity;
        if (isSingleLine) {
            gravity = Gravity.CENTER_VERTICAL;
        } else {
            gravity = Gravity.START | Gravity.TOP;
        }
        editText.setGravity(gravity);
        editText.setSingleLine(isSingleLine);
        showTextView.setSingleLine(isSingleLine);

        // Done is the action that editorActionListener turns into dismissEditing.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        int inputTypeFlag;
        if (inputType == 3) {
            inputTypeFlag = InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD |
                    InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
            // The display view masks text only in password mode; the other modes set HideReturns,
            // which replaces any earlier password mask.
            showTextView.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else if (inputType == 2) {
            // Example: with allowDecimal and allowNegative both true this gives TYPE_CLASS_NUMBER
            // | DECIMAL | SIGNED; with allowNegative false only the sign flag is dropped.
            inputTypeFlag = InputType.TYPE_CLASS_NUMBER;
            if (allowDecimal) {
                inputTypeFlag |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
            }
            if (allowNegative) {
                inputTypeFlag |= InputType.TYPE_NUMBER_FLAG_SIGNED;
            }
            showTextView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else if (inputType == 1) {
            inputTypeFlag = InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_FLAG_MULTI_LINE |
                    InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
            showTextView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            inputTypeFlag = InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
            showTextView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }

        // setInputType can swap the typeface (password variations switch to monospace), so the
        // current typeface is saved and put back on both views.
        Typeface typeface = editText.getTypeface();
        editText.setInputType(inputTypeFlag);
        editText.setTypeface(typeface);
        showTextView.setTypeface(typeface);
    }

    //展示输入框
    private void showEditor() {
        // Acts only when the editor is enabled and not already visible, so a repeat tap while
        // editing, or a tap on a disabled field, does nothing.
        if (editText.isEnabled() && editText.getVisibility() != VISIBLE) {
            showTextView.setVisibility(INVISIBLE);
            editText.setVisibility(VISIBLE);
            editText.requestFocus();

            KeyboardHelper.showSoftInput(editText);

            if (!selectAllOnFocus) {
                // Without select-all the cursor goes to the end; with it, the EditText's own
                // select-all-on-focus sets the selection.
                editText.setSelection(editText.getText().length());
            }
        }
    }

    //展示文本
    private void showShowText() {
        showTextView.setVisibility(VISIBLE);
        editText.setVisibility(INVISIBLE);
    }

    private class TextChangeWatcher implements TextWatcher {

        private boolean suppressed = false;

        public void setSuppressed(boolean suppressed) {
            this.suppressed = suppressed;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Suppressed changes are skipped, and so are changes made while the editor lacks
            // focus, so only edits during editing, such as typing or the clear button, update
            // text.
            if (suppressed) return;
            if (editText.hasFocus()) {
                text = String.valueOf(s);
                onTextEdited();
            }
        }
    }

    private TextChangeWatcher changeWatcher = new TextChangeWatcher();

    private void clearEditText() {
        editText.setText("");
    }

    //收回键盘
    public void dismissEditing() {
        // Focus moves to the content view before the editor's focus is cleared; if the editor was
        // focused, either step blurs it and runs focusListener's blur branch.
        contentView.requestFocus();
        editText.clearFocus();
        KeyboardHelper.hideSoftInput(editText);
    }

    public TextPaint getPaint() {
        if (editText == null) return null;
        return editText.getPaint();
    }

    public TextPaint getShowTextPaint() {
        if (showTextView == null) return null;
        return showTextView.getPaint();
    }

    public void setTextSize(float textSize) {
        // Sizes are in pixels, so callers convert from dp first, as TextInputView does.
        showTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setTextColor(int color) {
        showTextView.setTextColor(color);
        editText.setTextColor(color);
    }

    public void setText(String text) {
        // Incoming text is ignored while the user is editing, and an unchanged value is skipped;
        // the editor's content is then set with the watcher suppressed so no change event echoes
        // back.
        if (editText.isFocused()) {
            return;
        }
        if (TextUtils.equals(text, this.text)) {
            return;
        }

        this.text = text;
        changeWatcher.setSuppressed(true);
        TextUnderlineUtils.setTextWithUnderline(editText, text);
        changeWatcher.setSuppressed(false);
    }

    /** Sets the text even while it is being edited, without reporting it as a change. */
    protected void replaceText(String text) {
        this.text = text;
        changeWatcher.setSuppressed(true);
        TextUnderlineUtils.setTextWithUnderline(editText, text);
        changeWatcher.setSuppressed(false);
    }

    public void setShowText(String showText) {
        TextUnderlineUtils.setTextWithUnderline(showTextView, showText);
    }

    public void setPlaceHolder(String placeHolderText) {
        editText.setHint(placeHolderText);
        showTextView.setHint(placeHolderText);
    }

    public void setPlaceHolderColor(int placeHolderColor) {
        editText.setHintTextColor(placeHolderColor);
        showTextView.setHintTextColor(placeHolderColor);
    }

    public void setDisabled(boolean disabled) {
        // Disabled fields are drawn at 20% opacity and cannot take focus, and showEditor will not
        // open a disabled editor.
        float alpha = disabled ? 0.2F : 1F;
        showTextView.setEnabled(!disabled);
        showTextView.setAlpha(alpha);
        editText.setEnabled(!disabled);
        editText.setAlpha(alpha);
        editText.setFocusable(!disabled);
        editText.setFocusableInTouchMode(!disabled);
    }

    public void setMultiLine(boolean multi) {
        // Only true switches the mode; false leaves the input type as it is, and the same holds
        // for setSecureInput, setNumeric and setTextType, so the last one called with true wins.
        // Example: multiLine true and then numeric true leaves a single-line numeric field.
        if (multi) {
            if (inputType != 1) {
                inputType = 1;
            }
            updateInputType();
        }
    }

    public void setSecureInput(boolean secure) {
        if (secure) {
            if (inputType != 3) {
                inputType = 3;
            }
            updateInputType();
        }
    }

    public void setNumeric(boolean value) {
        if (value) {
            if (inputType != 2) {
                inputType = 2;
            }
            updateInputType();
        }
    }

    public void setTextType(boolean value) {
        if (value) {
            if (inputType != 0) {
                inputType = 0;
            }
            updateInputType();
        }
    }

    public void setAccessoryType(int type) {
        // Stored for the next focus gain, when it is passed to TextToolbar; a field that is
        // already focused keeps the toolbar's current setting.
        accessoryType = type;
    }

    public void setAllowNegative(boolean value) {
        allowNegative = value;
    }

    public void setAllowDecimal(boolean value) {
        allowDecimal = value;
    }

    public void setInputModelType(int model) {
        modelType = model;
    }

    public boolean isPopupMode() {
        return modelType == 2;
    }

    public boolean isTextLikeMode() {
        // Modes 0 and 2 count as text-like; 1, the default, does not.
        return modelType == 0 || modelType == 2;
    }

    public void setSelectAllOnFocus(boolean select) {
        selectAllOnFocus = select;
        editText.setSelectAllOnFocus(select);
    }

    protected void setImageViewVisibility(boolean visibility) {
        if (imageView != null) {
            imageView.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    protected void setImageViewResource(int resId) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    public void setTextGravity(int gravity) {
        showTextView.setGravity(gravity);
    }

    public String getText() {
        return text;
    }

    public void setTypeFace(int style) {
        editText.setTypeface(Typeface.DEFAULT, style);
        showTextView.setTypeface(Typeface.DEFAULT, style);
    }

    /**
     * Hides the keyboard if the view leaves the window while editing, and lets go of the global
     * helpers that still hold it then, as no blur will come.
     */
    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        KeyboardHelper.hideSoftInput(editText);
        if (editText.isFocused()) {
            KeyboardHelper.removeKeyboardListener(toolbarCallback);
            TextToolbar.clearFocusedEditText();
        }
    }
}
