/*
 * Binds a text-input cell of a report table to a CellViewModel and reports the user's actions to
 * JavaScript. setViewModel chooses the icon, input kind, placeholder, visibility, enabled state
 * and text from the model. The focus, edit, toolbar and icon callbacks inherited from
 * BaseTextInput each build a map under "data" and hand it to sendEvent. sendEvent adds the row and
 * column and the window position in DIP, then emits "onSendCellMessage" for the tag given to
 * setCellPosition. setCellPosition should run before any event is sent; otherwise events go to tag
 * 0 with no row or column.
 */
package com.torverex.report.module.cell;

import android.content.Context;
import android.widget.ImageView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.uimanager.PixelUtil;
import com.torverex.base.keyboard.KeyboardHelper;
import com.torverex.report.module.content.CellViewModel;
import com.torverex.text.BaseTextInput;
import com.torverex.text.R;

public class EditTextCell extends BaseTextInput {
    /**
     * Reused by every putScreenOffset call as the output array for getLocationInWindow.
     */
    private int[] screenLocation;
    private int reactTag;
    /**
     * -1 means unset; putCellPosition omits row and column only while both are still -1.
     */
    private int column = -1;
    private int row = -1;
    private ImageView iconView;
    private CellViewModel cellModel;
    /**
     * Drawable resource currently set on iconView, or 0 when none is shown; applyIcon compares
     * against it so the same image is not reloaded.
     */
    private int currentIconRes = 0;

    public EditTextCell(Context context) {
        super(context);
        this.screenLocation = new int[2];
        // Found in this view's own hierarchy; setDisabled, setViewModel and the focus handler use
        // it without a null check.
        this.iconView = (ImageView)this.findViewById(R.id.fr_text_image_view);
    }

    public void setCellPosition(int reactTag, int column, int row) {
        this.reactTag = reactTag;
        this.column = column;
        this.row = row;
    }

    @Override
    public void setDisabled(boolean isDisabled) {
        super.setDisabled(isDisabled);
        // The icon's enabled state mirrors the input, so a disabled input shows a disabled icon.
        this.iconView.setEnabled(!isDisabled);
    }

    public void setViewModel(CellViewModel cellModel) {
        this.cellModel = cellModel;
        this.applyCellModel(cellModel);
        // Only one input kind is applied, tried in the order multiline, password, number, then
        // plain text; a model flagged as both password and number is set up as password only.
        if (cellModel.isMultiline()) {
            this.setMultiLine(cellModel.isMultiline());
        } else if (cellModel.isPassword()) {
            this.setSecureInput(cellModel.isPassword());
            this.setAccessoryType(0);
        } else if (cellModel.isNumber()) {
            this.setAllowDecimal(cellModel.isAllowDecimal());
            this.setAllowNegative(cellModel.isAllowNegative());
            this.setNumeric(cellModel.isNumber());
            this.setAccessoryType(0);
        } else {
            this.setTextType(true);
        }

        // These run after the branch above, so every cell gets its mode, placeholder, visibility
        // and enabled state whichever input kind was chosen; the text is set last.
        this.setInputModelType(cellModel.getMode());
        this.setPlaceHolder(cellModel.getWatermark());
        this.setViewInvisible(!cellModel.isWidgetVisible());
        this.setDisabled(!cellModel.isWidgetEnabled());
        this.setShowText(cellModel.getShowText());
        this.setText(cellModel.getText());
        // Enabled cells show the default icon state when valid and the error state otherwise.
        // Disabled cells leave the icon state untouched.
        if (cellModel.isWidgetEnabled()) {
            if (cellModel.isValid()) {
                this.iconView.setImageState(new int[0], true);
            } else {
                this.iconView.setImageState(new int[]{R.attr.fr_state_error}, true);
            }
        }

    }

    @Override
    protected void onFocusGained() {
        // Gaining focus clears an error state on an enabled cell's icon; the model's validity is
        // shown again only on the next setViewModel.
        if (this.cellModel != null && this.cellModel.isWidgetEnabled()) {
            this.iconView.setImageState(new int[0], true);
        }

        WritableMap event = Arguments.createMap();
        WritableMap data = Arguments.createMap();
        data.putString("event", "beforeedit");
        data.putBoolean("onTextFocus", true);
        event.putMap("data", data);
        this.sendEvent(event);
    }

    @Override
    protected void onFocusLost() {
        WritableMap event = Arguments.createMap();
        WritableMap data = Arguments.createMap();
        data.putString("event", "stopedit");
        // finalText holds the input's text at the moment focus leaves.
        data.putString("finalText", this.getText());
        data.putBoolean("onTextFocus", false);
        event.putMap("data", data);
        this.sendEvent(event);
    }

    @Override
    protected void onTextEdited() {
        // Expects setViewModel to have run, since cellModel is read without a null check; the
        // model is updated before the event is sent, so it already holds the new text when
        // JavaScript reacts.
        this.cellModel.setModified(true);
        this.cellModel.setText(this.getText());
        WritableMap event = Arguments.createMap();
        WritableMap data = Arguments.createMap();
        data.putString("newText", this.getText());
        data.putString("event", "afteredit");
        event.putMap("data", data);
        this.sendEvent(event);
    }

    @Override
    protected void onEditEnd() {
    }

    @Override
    protected void onToolbarItemClicked(String action) {
        WritableMap event = Arguments.createMap();
        WritableMap data = Arguments.createMap();
        data.putString("itemType", action);
        event.putMap("data", data);
        this.sendEvent(event);
    }

    /**
     * Requires the view's context to be a ReactContext; the cast throws ClassCastException
     * otherwise.
     */
    private void sendEvent(WritableMap event) {
        this.putCellPosition(event);
        this.putScreenOffset(event);
        ((ReactContext)this.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(this.reactTag, "onSendCellMessage", event);
    }

    private void putCellPosition(WritableMap event) {
        // Row and column are written together once either is set, so a cell with only column 2 set
        // sends row -1 and column 2.
        if (this.column != -1 || this.row != -1) {
            event.putInt("row", this.row);
            event.putInt("column", this.column);
        }

    }

    private void putScreenOffset(WritableMap event) {
        WritableMap map = Arguments.createMap();
        // getLocationInWindow gives pixels relative to the window; PixelUtil turns them into DIP
        // for JavaScript, e.g. 300 px at density 2 becomes 150.
        this.getLocationInWindow(this.screenLocation);
        map.putDouble("left", PixelUtil.toDIPFromPixel((float)this.screenLocation[0]));
        map.putDouble("top", PixelUtil.toDIPFromPixel((float)this.screenLocation[1]));
        event.putMap("screenOffset", map);
    }

    private void applyCellModel(CellViewModel cellModel) {
        // View-mode cells count as special, so applyIcon hides their icon unless the model marks
        // it visible.
        boolean isHasSpecialIcon = this.hasSpecialFlag(cellModel);
        boolean iconVisible = cellModel.isIconVisible();
        int nextIconRes = this.selectorFor(cellModel);
        this.applyIcon(nextIconRes, isHasSpecialIcon, iconVisible);
    }

    private boolean hasSpecialFlag(CellViewModel cellModel) {
        return cellModel.isModeView();
    }

    /**
     * The first true flag wins: password beats number, number beats edit-and-scan, and
     * edit-and-scan beats only-scan.
     */
    private int selectorFor(CellViewModel cellModel) {
        return cellModel.isPassword() ? R.drawable.fr_text_password_selector
                : cellModel.isNumber() ? R.drawable.fr_text_number_selector
                : cellModel.isModeDefault() ? R.drawable.fr_text_edit_and_scan_selector
                : cellModel.isModeEdit() ? R.drawable.fr_text_only_scan_selector
                : R.drawable.fr_text_selector;
    }

    /**
     * Special-icon cells show no icon unless the cell's icon is visible.
     */
    private void applyIcon(int nextIconRes, boolean hasSpecialIcon, boolean iconVisible) {
        if (hasSpecialIcon && !iconVisible) {
            this.iconView.setImageDrawable(null);
            // Nothing is shown now, so the next icon is loaded again even if it is the same one.
            this.currentIconRes = 0;
        } else {
            // setImageResource is skipped when the same selector is already shown.
            if (this.currentIconRes != nextIconRes) {
                this.currentIconRes = nextIconRes;
                this.iconView.setImageResource(nextIconRes);
            }

        }
    }

    @Override
    protected void onIconClicked() {
        super.onIconClicked();
        // Editing ends and the soft keyboard hides before the event goes out.
        this.dismissEditing();
        KeyboardHelper.hideSoftInput(this);
        WritableMap event = Arguments.createMap();
        // iconType is "scan" in text-like mode and an empty string otherwise.
        String iconType = this.isTextLikeMode() ? "scan" : "";
        WritableMap data = Arguments.createMap();
        data.putString("iconType", iconType);
        event.putMap("data", data);
        this.sendEvent(event);
    }
}
