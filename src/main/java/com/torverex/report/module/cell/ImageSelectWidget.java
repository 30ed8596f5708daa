/*
 * Stacks a fit-centre image view and a text view, both filling the frame; the text view is added
 * second, so where both are visible the text draws over the image. Callers pick what shows through
 * the two visibility setters, which use GONE rather than INVISIBLE. The image can come from a uri
 * string, a bitmap or a drawable, and the count text is the string resource formatted with the
 * count.
 */
package com.torverex.report.module.cell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torverex.report.R;

/**
 * A "file" cell: the thumbnail of the picked image, or how many images are picked. An invalid cell
 * gets a red frame.
 */
public class ImageSelectWidget extends FrameLayout {
    private final ImageView imageView;
    private final TextView textView;

    public ImageSelectWidget(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        textView = new TextView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns the text view's own paint, so callers can measure or style the count text through
     * it.
     */
    public Paint getPaint() {
        return textView.getPaint();
    }

    public void setTextGravity(int gravity) {
        textView.setGravity(gravity);
    }

    public void setSelectedCount(int count) {
        // The count is passed as the format argument of the resource, so the resource decides how
        // it is worded.
        textView.setText(getResources().getString(R.string.fr_cell_images_selected, count));
    }

    public void setImageVisible(boolean visible) {
        imageView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTextVisible(boolean visible) {
        textView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The string is parsed on every call, and the image view loads whatever the parsed uri points
     * to.
     */
    public void setImageURI(String uri) {
        imageView.setImageURI(Uri.parse(uri));
    }

    public void setSelectedBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setValid(boolean valid) {
        // A valid cell sets a null foreground, which clears any earlier frame; an invalid one gets
        // a new drawable on each call, with only a 2 px red stroke set, so it has no fill and
        // draws over both children.
        GradientDrawable frame = null;
        if (!valid) {
            frame = new GradientDrawable();
            frame.setStroke(2, Color.RED);
        }
        setForeground(frame);
    }
}
