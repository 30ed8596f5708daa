/*
 * Robolectric tests that drive the share module, the photo picker view and the capture service
 * through BridgeTest's bridge. The bridge creates modules and views and records every event sent
 * to JavaScript, and the tests assert on those records. The share tests read each outcome from the
 * recorded shareEventResult calls, in order. The picker tests register a fake MediaStore provider,
 * wait for the grid to fill, and then tap cells. The capture test binds the service, checks that
 * it went to the foreground, and then checks the crop-and-scale helper on its own.
 */
package com.torverex.share;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.torverex.BridgeTest;
import com.torverex.photopicker.PhotoPickerView;
import com.torverex.snapshot.CaptureService;
import com.torverex.snapshot.SnapshotOptions;
import com.torverex.snapshot.SnapshotUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** FCTShareManager, FCTPhotoPickerView and CaptureService. */
@RunWith(RobolectricTestRunner.class)
public class SharePhotoCaptureTest extends BridgeTest {

    /**
     * Returns the payload, the second argument, of the index-th recorded shareEventResult call;
     * index 0 is the outcome of the first share in the test.
     */
    private JavaOnlyMap shareResult(int index) {
        return (JavaOnlyMap) bridge.callsOf("shareEventResult").get(index).args.get(1);
    }

    @Test
    public void shareOpensTheChooserAndReportsItsResult() throws Exception {
        // The grant comes first so that sharing does not stop to request storage access; without
        // it the flow goes through the runtime request, as deniedStoragePermissionIsReported
        // shows.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File image = new File(activity.getCacheDir(), "report.png");
        // The file only has to exist; it stays empty. The later share points at gone.png, which is
        // never created.
        new FileOutputStream(image).close();
        FCTShareManager share = bridge.module("FCTShareManager");
        // The value 6 is also the result the denied-permission test expects in its event.
        assertEquals(6, share.getConstants().get("SharePermissionDeniedFail"));

        share.shareWithOptions(JavaOnlyMap.of("imageUri", "file://" + image.getPath()));
        // The shadow activity records the started intent; the chooser wraps the actual send intent
        // in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://com.torverex.fileprovider/cache/report.png", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // Delivers RESULT_OK for request code 1 back through the bridge context, as the chooser
        // finishing would; the module then reports 0.
        bridge.context.onActivityResult(activity, 1, Activity.RESULT_OK, null);
        assertEquals(0, shareResult(0).getInt("result"));

        // A file that does not exist is reported straight away as result 2, with no activity
        // result delivered in between.
        share.shareWithOptions(JavaOnlyMap.of("imageUri", "file://" + new File(activity.getCacheDir(), "gone.png").getPath()));
        assertEquals(2, shareResult(1).getInt("result"));
    }

    @Test
    public void deniedStoragePermissionIsReported() {
        ((FCTShareManager) bridge.module("FCTShareManager")).shareWithOptions(JavaOnlyMap.of("imageUri", "file:///sdcard/a.png"));
        // Without a grant the module asks for permission; the test reuses the requested
        // permissions and request code and answers with one PERMISSION_DENIED entry.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals(6, shareResult(0).getInt("result"));
    }

    /** The device's MediaStore: three images, no thumbnails. */
    public static class DeviceImages extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the external images URI is answered; any other URI gets a null cursor.
            if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                return null;
            }
            MatrixCursor images = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            images.addRow(new Object[]{31L, "/sdcard/DCIM/a.jpg"});
            images.addRow(new Object[]{32L, "/sdcard/DCIM/b.jpg"});
            images.addRow(new Object[]{33L, "/sdcard/DCIM/c.jpg"});
            return images;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The provider is read-only: insert gives null, and delete and update report 0 rows.
         */
        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Registers the fake provider under the "media" authority and creates the view. It then polls
     * up to 50 times at 20 ms (about one second) until the RecyclerView has children, running the
     * looper and re-measuring and laying out at 400x400 each round, because the grid can be filled
     * after creation.
     */
    private PhotoPickerView picker(Object... props) {
        Robolectric.buildContentProvider(DeviceImages.class).create("media");
        PhotoPickerView view = createView("FCTPhotoPickerView", props);
        view.layout(0, 0, 400, 400);
        for (int i = 0; i < 50 && ((RecyclerView) view.findViewById(com.torverex.photopicker.R.id.recyclerView)).getChildCount() == 0; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
            idle();
            // ORing 400 with EXACTLY builds the same spec as MeasureSpec.makeMeasureSpec(400,
            // EXACTLY), because the size fits in the low bits.
            view.measure(400 | android.view.View.MeasureSpec.EXACTLY, 400 | android.view.View.MeasureSpec.EXACTLY);
            view.layout(0, 0, 400, 400);
        }
        return view;
    }

    /**
     * Clicks the cell at the adapter position, then returns the "images" array from the payload of
     * the latest onImageSelectionChange call. That array is the whole current selection, not just
     * the tapped item.
     */
    private JavaOnlyArray tap(PhotoPickerView view, int position) {
        idle();
        RecyclerView grid = view.findViewById(com.torverex.photopicker.R.id.recyclerView);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        java.util.List<com.torverex.stubs.JsBridge.Call> events = bridge.callsOf("onImageSelectionChange");
        return (JavaOnlyArray) ((JavaOnlyMap) events.get(events.size() - 1).args.get(2)).getArray("images");
    }

    @Test
    public void pickerSelectsOneOrManyFromTheDevicesImages() {
        PhotoPickerView single = picker("allowsMultipleSelection", false);
        assertEquals(31.0, tap(single, 0).getMap(0).getDouble("id"), 0);
        // In single mode, tapping position 1 replaces the earlier pick, so the selection stays at
        // size 1 and holds id 32.
        JavaOnlyArray now = tap(single, 1);
        assertEquals(1, now.size());
        assertEquals("content://media/external/images/media/32", now.getMap(0).getString("uri"));

        // Id 33 is preselected through props; tapping position 0 (id 31) appends to it, so the
        // preselected item stays first.
        PhotoPickerView many = picker("allowsMultipleSelection", true,
                "selectedImages", JavaOnlyArray.of(JavaOnlyMap.of("id", 33, "uri", "content://media/external/images/media/33")));
        JavaOnlyArray both = tap(many, 0);
        assertEquals(2, both.size());
        assertEquals(33.0, both.getMap(0).getDouble("id"), 0);
        assertEquals(31.0, both.getMap(1).getDouble("id"), 0);
    }

    /**
     * NATIVE graphics mode runs bitmap operations on Robolectric's native graphics instead of its
     * legacy shadows.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void captureServiceStartsInTheForegroundAndCropsRowPadding() {
        // The same intent, holding a RESULT_OK code and an empty data intent under the extras
        // "code" and "data", both builds and binds the service.
        Intent permission = new Intent().putExtra("code", Activity.RESULT_OK).putExtra("data", new Intent());
        CaptureService service = Robolectric.buildService(CaptureService.class, permission).create().get();
        CaptureService.CaptureBinder binder = (CaptureService.CaptureBinder) service.onBind(permission);
        binder.setMediaProjectionManager((MediaProjectionManager) activity.getSystemService(android.content.Context.MEDIA_PROJECTION_SERVICE));
        assertTrue(binder.getService() == service);
        try {
            // Any RuntimeException from starting the capture is ignored; the test only needs the
            // foreground notification that starting it posts.
            service.startScreenShotInternal(false, new SnapshotOptions(1f)).subscribe(bitmap -> { }, error -> { });
        } catch (RuntimeException deviceOnly) {
            // the screen mirror itself is the device's
        }
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        service.release();

        // The 12-pixel-wide buffer holds a 10-pixel-wide screen plus row padding. processBitmap
        // crops to 10x4 and then scales by 0.5, which gives 5x2.
        Bitmap padded = Bitmap.createBitmap(12, 4, Bitmap.Config.ARGB_8888);
        padded.eraseColor(Color.RED);
        Bitmap screen = SnapshotUtils.processBitmap(padded, 10, 4, new SnapshotOptions(0.5f));
        assertEquals(5, screen.getWidth());
        assertEquals(2, screen.getHeight());
    }
}
