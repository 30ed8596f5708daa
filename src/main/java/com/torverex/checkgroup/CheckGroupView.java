/*
 * Keeps the options as CellItem objects shared with its owner and mirrors them into CheckBox
 * views. The setters only store settings; refreshItems rebuilds the rows and boxes. Each tap
 * changes the CellItems first, then copies their states back onto the boxes through updateChecks.
 * The choose-all entry is a private CellItem whose box, when shown, is boxes[0], so an items index
 * i maps to boxes index i + 1. After a tap, the owner learns the item and its index and can read
 * needRefresh.
 */
package com.torverex.checkgroup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.torverex.common.item.CellItem;
import com.torverex.report.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A button group: its options in rows of columnsInRow (all in one row when 0), each as wide as its
 * text (adaptive) or sharing the row evenly. In single choice a tap chooses that option alone, and
 * a tap on the chosen one clears it only when a blank is allowed; in multiple choice a tap toggles
 * it, and the choose-all item, first when there is one, checks or clears them all. The settings are
 * shown by refreshItems; an invalid group gets a red frame.
 */
public class CheckGroupView extends LinearLayout {
    /**
     * Holds the text size, colour and style for boxes built later; a change reaches the screen
     * only on the next refreshItems.
     */
    private final TextPaint textPaint = new TextPaint();
    /**
     * Never part of items; its checked flag is set only when it is reported to the listener.
     */
    private final CellItem chooseAll = new CellItem();
    private OnItemCheckedListener listener;
    /**
     * The list is kept, not copied, so its CellItems are the very ones that taps change.
     */
    private List<CellItem> items = new ArrayList<>();
    /**
     * Parallel to the shown entries, with choose-all first when it is shown.
     */
    private final List<CheckBox> boxes = new ArrayList<>();
    private boolean multiselect;
    private boolean hasChosenAll;
    private boolean valid = true;
    private boolean adaptive;
    private int columnsInRow;
    private boolean allowBlank = true;
    private int gravity;
    private boolean needRefresh;

    public CheckGroupView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        chooseAll.setLabel(context.getString(R.string.fr_check_group_all));
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        this.listener = listener;
    }

    public void setItems(List<CellItem> items) {
        this.items = items;
    }

    public void setSelectionMode(boolean isMultiselect, boolean hasChosenAll) {
        this.multiselect = isMultiselect;
        this.hasChosenAll = hasChosenAll;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /** Whether the valid flag changed with the last bind; the frame follows setValid on every refresh, so nothing more is needed. */
    public void setIsValidChanged(boolean validChanged) {
    }

    public void setAdaptive(boolean adaptive) {
        this.adaptive = adaptive;
    }

    public void setColumnsInRow(int columnsInRow) {
        this.columnsInRow = columnsInRow;
    }

    public void setIsAllowBlank(boolean allowBlank) {
        this.allowBlank = allowBlank;
    }

    @Override
    public void setGravity(int gravity) {
        this.gravity = gravity;
        // Remembered so rows built later get the same gravity.
        super.setGravity(gravity);
    }

    public void setTextSize(float px) {
        textPaint.setTextSize(px);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    /** Whether the last tap changed other options than the tapped one. */
    public boolean needRefresh() {
        return needRefresh;
    }

    /** Builds the option views from the settings. */
    public void refreshItems() {
        removeAllViews();
        boxes.clear();
        List<CellItem> shown = new ArrayList<>();
        if (multiselect && hasChosenAll) {
            shown.add(chooseAll);
        }
        shown.addAll(items);
        // For example, 5 options with columnsInRow 2 give rows of 2, 2 and 1; with 0, all 5 share
        // one row. An empty group still gets 1, so the modulo below never divides by 0.
        int perRow = columnsInRow > 0 ? columnsInRow : Math.max(1, shown.size());
        LinearLayout row = null;
        for (int i = 0; i < shown.size(); i++) {
            // Index 0 always starts a row, so row is set before its first use.
            if (i % perRow == 0) {
                row = new LinearLayout(getContext());
                row.setGravity(gravity);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // Adaptive boxes wrap their text; otherwise width 0 with weight 1 splits the row
            // evenly.
            row.addView(createBox(shown.get(i)), adaptive ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                    : new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // The boxes are new, so their checks are taken from the CellItems here.
        updateChecks();
        GradientDrawable frame = null;
        if (!valid) {
            frame = new GradientDrawable();
            frame.setStroke(2, Color.RED);
        }
        // A valid group gets a null background, which also removes a red frame from an earlier
        // refresh.
        setBackground(frame);
    }

    private CheckBox createBox(final CellItem item) {
        CheckBox box = new CheckBox(getContext());
        box.setText(item.getLabel());
        // Read at build time; setEnabled on the group later does not reach existing boxes until
        // refreshItems runs again.
        box.setEnabled(isEnabled());
        box.setTextSize(TypedValue.COMPLEX_UNIT_PX, textPaint.getTextSize());
        box.setTextColor(textPaint.getColor());
        box.getPaint().setFakeBoldText(textPaint.isFakeBoldText());
        box.getPaint().setTextSkewX(textPaint.getTextSkewX());
        box.getPaint().setUnderlineText(textPaint.isUnderlineText());
        box.getPaint().setStrikeThruText(textPaint.isStrikeThruText());
        // By the time this runs, the box has already toggled itself, and updateChecks then
        // overwrites that with the CellItem state.
        box.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClicked(view, item);
            }
        });
        boxes.add(box);
        return box;
    }

    private void onItemClicked(View view, CellItem item) {
        // A snapshot of the items' states, compared after the change to tell whether options other
        // than the tapped one moved.
        List<Boolean> before = states();
        int index = item == chooseAll ? -1 : items.indexOf(item);
        if (index == -1) {
            // If any option is unchecked, all become checked; if all are checked, all are cleared.
            // For example, 2 of 3 checked gives all 3 checked.
            boolean all = !allChecked();
            for (CellItem each : items) {
                each.setChecked(all);
            }
        } else if (multiselect) {
            item.setChecked(!item.isSelected());
        } else if (!item.isSelected() || allowBlank) {
            // For example, with B chosen, tapping A clears all and checks A; tapping B again
            // clears it, since checked becomes false.
            boolean checked = !item.isSelected();
            for (CellItem each : items) {
                each.setChecked(false);
            }
            item.setChecked(checked);
        }
        List<Boolean> after = states();
        int changed = 0;
        for (int i = 0; i < after.size(); i++) {
            // The tapped option itself does not count; for choose-all the index is -1, so every
            // option it changes counts.
            if (!after.get(i).equals(before.get(i)) && i != index) {
                changed++;
            }
        }
        // For example, in single choice with B chosen, tapping A changes B, so this is true; a
        // multiple-choice tap changes only the tapped option, so it is false.
        needRefresh = changed > 0;
        updateChecks();
        if (listener != null) {
            // For choose-all, the private item is sent with its flag set to whether all options
            // are now checked.
            listener.onItemChecked(view, index == -1 ? chooseAllState() : item, index);
        }
    }

    private CellItem chooseAllState() {
        chooseAll.setChecked(allChecked());
        return chooseAll;
    }

    private boolean allChecked() {
        for (CellItem item : items) {
            if (!item.isSelected()) {
                return false;
            }
        }
        // An empty list never counts as all checked, so choose-all on an empty group shows
        // unchecked.
        return !items.isEmpty();
    }

    private List<Boolean> states() {
        List<Boolean> states = new ArrayList<>();
        for (CellItem item : items) {
            states.add(item.isSelected());
        }
        return states;
    }

    private void updateChecks() {
        // 1 when the choose-all box is shown, else 0. Boxes must have been built by refreshItems
        // from the current items, or the indexes no longer line up.
        int offset = boxes.size() - items.size();
        if (offset > 0) {
            boxes.get(0).setChecked(allChecked());
        }
        for (int i = 0; i < items.size(); i++) {
            boxes.get(i + offset).setChecked(items.get(i).isSelected());
        }
    }
}
