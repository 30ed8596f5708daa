/*
 * Binds the picker's PhotoDataSet to RecyclerView cells and routes taps back into it. Each bind
 * shows the item's thumbnail file when it has one, or else its content uri, and sets the check box
 * from the data set's selection. A tap toggles the item in the data set and redraws every cell. It
 * then passes the resulting selection copy to the SelectionListener, if one is set.
 */
package com.torverex.photopicker;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torverex.photopicker.model.PhotoDataSet;
import com.torverex.photopicker.model.PhotoItem;

import java.io.File;
import java.util.List;

/**
 * The picker's square cells: the thumbnail (through Fresco) and a check mark; a tap selects or
 * unselects the photo and reports the selection.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {
    private final Context context;
    /**
     * Replaced through setDataSet; while null the grid has no items.
     */
    private PhotoDataSet dataSet;
    private SelectionListener selectionListener;

    public PhotoAdapter(Context context, PhotoDataSet dataSet) {
        this.context = context;
        this.dataSet = dataSet;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setDataSet(PhotoDataSet dataSet) {
        this.dataSet = dataSet;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataSet == null ? 0 : dataSet.size();
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_photo_item, parent, false);
        // Each cell is a quarter of the parent's width tall, e.g. 270 px in a 1080 px wide list,
        // matching a four-column grid.
        view.getLayoutParams().height = parent.getWidth() / 4;
        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(final PhotoHolder holder, int position) {
        final PhotoItem item = dataSet.get(position);
        // A thumbnail is a file path, so it becomes a file uri; without one, the full image's
        // content uri is loaded.
        holder.image.setImageURI(item.getThumbnail() != null ? Uri.fromFile(new File(item.getThumbnail())) : Uri.parse(item.getUri()));
        holder.checkBox.setChecked(dataSet.isSelected(item));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PhotoItem> selection = dataSet.toggle(item);
                // Every cell is redrawn, not just this one, because in single selection the toggle
                // can also clear another cell's check.
                notifyDataSetChanged();
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged(selection);
                }
            }
        });
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView image;
        final CheckBox checkBox;

        PhotoHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imageView);
            checkBox = view.findViewById(R.id.checkbox);
        }
    }

    public interface SelectionListener {
        void onSelectionChanged(List<PhotoItem> photoItems);
    }
}
