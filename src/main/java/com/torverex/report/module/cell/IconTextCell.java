/*
 * Shows a text cell with a trailing icon whose bitmaps depend on a type code: 11 uses date icons,
 * 12 scan icons and any other value combo icons. The constructor inflates the layout, loads the
 * type's normal, error and disabled bitmaps through setDrawableIcon and insets the text on the
 * right by the icon's width. setEnabled and setValid then switch between these three bitmaps;
 * setEnabled also dims the text, while setValid acts only while the view is enabled.
 */
package com.torverex.report.module.cell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torverex.base.resource.TextUnderlineUtils;
import com.torverex.report.R;

public class IconTextCell extends LinearLayout {
    private Bitmap normalBitmap;
    private Bitmap errorBitmap;
    private Bitmap disabledBitmap;
    private ImageView iconView;
    private TextView textView;
    /**
     * These codes match the adapter types that CellUtils.createCellView passes to the constructor.
     */
    private final int dateType = 11;
    private final int scanType = 12;
    private final int comboType = 13;
    /**
     * Text alpha for the enabled and disabled states; disabled text is drawn at a quarter of full
     * opacity.
     */
    private final float enabledAlpha = 1.0F;
    private final float disabledAlpha = 0.25F;

    public IconTextCell(Context context, int type) {
        this(context, (AttributeSet)null, type);
    }

    public IconTextCell(Context context, AttributeSet attrs, int type) {
        this(context, attrs, 0, type);
    }

    public IconTextCell(Context context, AttributeSet attrs, int defStyleAttr, int type) {
        super(context, attrs, defStyleAttr);
        // initView must run first, because it inflates the layout in which the icon and text views
        // are looked up.
        this.initView();
        this.iconView = (ImageView)this.findViewById(R.id.fr_cell_noview_icon);
        this.iconView.setVisibility(View.VISIBLE);
        // Each drawable loaded here must be a BitmapDrawable, or the cast throws
        // ClassCastException.
        this.normalBitmap = ((BitmapDrawable) ContextCompat.getDrawable(this.getContext(), R.drawable.fr_text_edit_normal)).getBitmap();
        this.setDrawableIcon(type);
        // The right padding equals the width of the type's normal bitmap, which setDrawableIcon
        // has just loaded.
        this.textView.setPadding(0, 0, this.normalBitmap.getWidth(), 0);
    }

    private void initView() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.fr_cell_no_view, this);
        this.textView = (TextView)this.findViewById(R.id.fr_cell_noview_icon_text);
    }

    public void setWatermark(String text) {
        this.textView.setHint(text);
    }

    public void setTextGravity(int gravity) {
        this.textView.setGravity(gravity);
    }

    /**
     * Unlike GONE, INVISIBLE keeps the space in the layout.
     */
    public void setViewInvisible(boolean isInvisible) {
        this.textView.setVisibility(isInvisible ? View.INVISIBLE : View.VISIBLE);
        this.iconView.setVisibility(isInvisible ? View.INVISIBLE : View.VISIBLE);
    }

    public Paint getPaint() {
        // The null check lets this be called before initView has set textView.
        return this.textView == null ? null : this.textView.getPaint();
    }

    public void setViewText(String text) {
        TextUnderlineUtils.setTextWithUnderline(this.textView, text);
    }

    public void setTextColor(int color) {
        this.textView.setTextColor(color);
    }

    
    public void setTextSize(float size) {
        // size is taken in raw pixels, not SP.
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabling always shows the normal bitmap and drops any error set by setValid, so setValid
        // has to be called again after re-enabling to show an error.
        if (enabled) {
            this.textView.setAlpha(enabledAlpha);
            this.iconView.setImageBitmap(this.normalBitmap);
        } else {
            this.textView.setAlpha(disabledAlpha);
            this.iconView.setImageBitmap(this.disabledBitmap);
        }
    }

    public void setValid(boolean isValid) {
        // A disabled cell keeps its disabled bitmap whatever the validity.
        if (this.isEnabled()) {
            this.iconView.setImageBitmap(isValid ? this.normalBitmap : this.errorBitmap);
        }
    }

    private void setDrawableIcon(int type) {
        int normalResId;
        int errorResId;
        int disabledResId;
        if (type == dateType) {
            normalResId = R.drawable.fr_text_date_normal;
            errorResId = R.drawable.fr_text_date_error;
            disabledResId = R.drawable.fr_text_date_disable;
        } else if (type == scanType) {
            normalResId = R.drawable.fr_text_scan_normal;
            errorResId = R.drawable.fr_text_scan_error;
            disabledResId = R.drawable.fr_text_scan_disable;
        } else {
            normalResId = R.drawable.fr_text_combo_normal;
            errorResId = R.drawable.fr_text_combo_error;
            disabledResId = R.drawable.fr_text_combo_disable;
        }

        this.normalBitmap = ((BitmapDrawable)ContextCompat.getDrawable(this.getContext(), normalResId)).getBitmap();
        this.errorBitmap = ((BitmapDrawable)ContextCompat.getDrawable(this.getContext(), errorResId)).getBitmap();
        this.disabledBitmap = ((BitmapDrawable)ContextCompat.getDrawable(this.getContext(), disabledResId)).getBitmap();
    }
}
