/*
 * Shows the device's images in a four-column grid and reports the user's selection back to React.
 * Construction inflates the layout, wires the adapter and starts PhotoLoader. When the loader
 * delivers its cursor, a thumbnail query is merged with it into a PhotoDataSet, which uses the
 * selection mode and pre-selected items stored by the setters. Selection changes in the adapter
 * become onImageSelectionChange events on this view's id. Image loading is paused during flings,
 * and layout calls are forwarded to a ViewLayoutListener.
 */
package com.torverex.photopicker;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.torverex.base.Logger;
import com.torverex.base.react.ViewLayoutListener;
import com.torverex.base.resource.JsonUtils;
import com.torverex.photopicker.model.PhotoDataSet;
import com.torverex.photopicker.model.PhotoItem;
import com.torverex.photopicker.model.PhotoItemJsonMapper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * PhotoPicker View widget which will display all images.
 */
public class PhotoPickerView extends FrameLayout {
    private RecyclerView recyclerView;
    private TextView emptyView;

    private PhotoAdapter adapter;
    private PhotoLoader photoLoader = new PhotoLoader();
    private ReactContext reactContext;
    private RecyclerView.OnScrollListener scrollListener;
    private int scrollState;
    private ViewLayoutListener layoutListener;

    private boolean allowMultiSelection;
    /**
     * Static, so every instance shares it, and each inflate rewrites it with 1dp in pixels.
     */
    public static int itemSpacing;
    /**
     * True only while super.onLayout runs; requestLayout checks it.
     */
    private boolean inLayout;
    private List<PhotoItem> selectedPhotoItems;

    public PhotoPickerView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Without a ReactContext nothing is inflated or loaded, and reactContext and recyclerView
        // stay null. emitSelectionChange then does nothing, and release skips removing the
        // listener.
        if (!(context instanceof ReactContext)) {
            Logger.error("FCTPhotoPickerView", "The instance of Context must be ReactContext");
            return;
        }
        this.reactContext = (ReactContext) context;
        this.layoutListener = new ViewLayoutListener(this);
        inflateViews(context);
        // Runs after inflateViews because the load callback writes into adapter.
        loadMedia();
    }

    private void inflateViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_photo_picker_view,
                this, true);
        // Feeds the spacing decoration; for example, at a density of 3 it is 3 pixels.
        itemSpacing = (int) PixelUtil.toPixelFromDIP(1.0F);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        this.emptyView = (TextView) view.findViewById(R.id.emptyView);

        this.adapter = new PhotoAdapter(context, null);
        this.adapter.setSelectionListener(new PhotoAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(List<PhotoItem> photoItems) {
                emitSelectionChange(photoItems);
            }
        });
        this.recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        this.recyclerView.addItemDecoration(new SpacingDecoration(4, itemSpacing));
        this.recyclerView.setHasFixedSize(true);
        // Caches about one screen of cells, as computed in getScreenItemViewSize.
        this.recyclerView.setItemViewCacheSize(getScreenItemViewSize());
        ((SimpleItemAnimator)this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        this.recyclerView.setAdapter(adapter);

        // Pause image loading while the list is moving, resume it otherwise
        this.scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // A drag that starts while a fling is still settling pauses loading; any
                        // other drag resumes a paused pipeline.
                        if(scrollState == RecyclerView.SCROLL_STATE_SETTLING){
                            Fresco.getImagePipeline().pause();
                        }else if(Fresco.getImagePipeline().isPaused()){
                            Fresco.getImagePipeline().resume();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Fresco.getImagePipeline().pause();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if(Fresco.getImagePipeline().isPaused()){
                            Fresco.getImagePipeline().resume();
                        }
                        break;
                    default:
                        break;
                }
                // Kept so the next DRAGGING state can tell whether it interrupted a fling.
                scrollState = newState;
            }
        };
        this.recyclerView.addOnScrollListener(scrollListener);
    }

    private void loadMedia() {
        photoLoader.load(reactContext, new PhotoLoader.LoaderCallback() {
            @Override
            public void onLoadFinished(Context context, Cursor cursor) {
                // May be null. It is closed right after PhotoDataSet.create, so create must read
                // what it needs from it straight away.
                Cursor thumbnailCursor = queryImageCursor(context);
                PhotoDataSet dataSet = PhotoDataSet.create(cursor, thumbnailCursor);
                if (thumbnailCursor != null) {
                    thumbnailCursor.close();
                }
                // The flags are read only when loading finishes; setters called after this point
                // don't rebuild the data set.
                dataSet.setSingleSelection(!allowMultiSelection);
                dataSet.setSelectedItems(selectedPhotoItems);
                dataSet.build();
                adapter.setDataSet(dataSet);
            }

            @Override
            public void onLoaderReset() {
                adapter.setDataSet(null);
            }
        });
        photoLoader.startLoading(null);
    }

    private void emitSelectionChange(List<PhotoItem> selectionItems) {
        if (reactContext != null) {
            JSONArray array = new JSONArray();
            // Null items and items that fail to convert are left out. If the array conversion
            // fails, the event still goes out, without an images entry.
            for(PhotoItem photoItem : selectionItems) {
                if (photoItem != null) {
                    try {
                        array.put(PhotoItemJsonMapper.create(photoItem).toJsonObject());
                    } catch (JSONException e) {
                        Logger.error("FCTPhotoPickerView", "Error in convert to JSONObject");
                    }
                }
            }
            WritableMap writableMap = Arguments.createMap();
            try {
                writableMap.putArray("images", JsonUtils.toWritableArray(array));
            } catch (JSONException e) {
                Logger.error("FCTPhotoPickerView", "Error in convert json to array");
            }
            // Uses the same name that the manager registers as a bubbling event.
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(),
                    "onImageSelectionChange", writableMap);
        }
    }

    private Cursor queryImageCursor(Context context) {
        // Asks for every thumbnail row, with only the image id and file path columns, unfiltered
        // and unsorted.
        return  context.getContentResolver().query(MediaStore.Images.Thumbnails
                        .EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails.IMAGE_ID,
                        MediaStore.Images.Thumbnails.DATA}, null, null,
                null);
    }

    public void release() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
        // The loader is created with the field, so it is destroyed even when init stopped early.
        photoLoader.destroy();
    }

    public void setAllowMultiSelection(boolean allowMultiSelection) {
        this.allowMultiSelection = allowMultiSelection;
    }

    public void setSelectedPhotoItems(List<PhotoItem> selectedPhotoItems) {
        this.selectedPhotoItems = selectedPhotoItems;
    }

    private int getScreenItemViewSize() {
        int screenWidth = reactContext.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = reactContext.getResources().getDisplayMetrics().heightPixels;
        // The items a screen shows, four to a row of square items: 1080x1920 gives 28, and
        // 1920x1080 gives 9. A width of 0 would throw.
        return screenHeight * 4 * 4 / screenWidth;
    }

    private void beginLayout() {
        if (!inLayout) {
            inLayout = true;
        }
    }

    private void endLayout() {
        if (inLayout) {
            inLayout = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // inLayout is set around the base layout, so requestLayout calls made by children during
        // it are dropped; the listener is told once layout completes.
        beginLayout();
        super.onLayout(changed, left, top, right, bottom);
        endLayout();
        if (layoutListener != null) {
            layoutListener.onLayoutComplete();
        }
    }

    @Override
    public void requestLayout() {
        // Skipped while inLayout is set, so neither the base request nor the listener sees it.
        if (inLayout) {
            return;
        }
        super.requestLayout();
        if (layoutListener != null) {
            layoutListener.onRequestLayout();
        }
    }

    @Override
    public void forceLayout() {
        // Unlike requestLayout, this notifies the listener even during layout.
        super.forceLayout();
        if (layoutListener != null) {
            layoutListener.onRequestLayout();
        }
    }
}
