/*
 * A React Native view manager that exposes ReportView to JavaScript as "FCTReportView". Views are
 * created with a shared recycled view pool and released when React drops them. The "sizeInfo" prop
 * arrives as a JSON string; it is parsed into a TableSpec with sizes converted from dp to px
 * before being handed to the view. The numbered commands in getCommandsMap are routed by
 * receiveCommand to matching ReportView methods. Three bubbling events are registered so
 * JavaScript can attach bubble and capture handlers.
 */
package com.torverex.report;

import android.support.v7.widget.RecyclerView;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.PixelUtil;
import com.torverex.base.Logger;
import com.torverex.report.module.ReportView;
import com.torverex.report.module.model.TableSpec;
import com.torverex.report.module.utils.ViewPools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FCTReportComponentManager extends SimpleViewManager<ReportView> {

    /**
     * Command ids returned by getCommandsMap and matched in receiveCommand. Both places use these
     * constants, so a new command needs an entry in each.
     */
    private final static int UPDATE_CELL = 1;
    private final static int GRID_SCALE = 2;
    private final static int GESTURE_BLOCK = 3;
    private final static int SCALE_GESTURE_BLOCK = 4;
    private final static int INIT_DATA = 5;

    @Override
    public String getName() {
        return "FCTReportView";
    }

    @Override
    protected ReportView createViewInstance(ThemedReactContext reactContext) {
        // Every new view is given the pool that ViewPools.instance hands out before the view is
        // returned to React.
        RecyclerView.RecycledViewPool viewPool = ViewPools.instance.getRecycledViewPool();
        ReportView gridView = new ReportView(reactContext);
        gridView.setRecycledViewPool(viewPool);
        return gridView;
    }

    @Override
    public void onDropViewInstance(ReportView gridView)
    {
        super.onDropViewInstance(gridView);
        // The view's own release runs after the framework has finished dropping the instance.
        gridView.release();
    }

    @ReactProp(name = "sizeInfo")
    public void setSizeInfo(ReportView gridView, String sizeInfo) {
        try {
            JSONObject sizeObj = new JSONObject(sizeInfo);
            TableSpec tableSpec = new TableSpec();
            tableSpec.setColumnCount(sizeObj.getInt("colCount"));
            tableSpec.setRowCount(sizeObj.getInt("rowCount"));
            tableSpec.setFrozenColumnCount(sizeObj.getInt("frozenCol"));
            tableSpec.setFrozenRowCount(sizeObj.getInt("frozenRow"));

            JSONArray colWidthArray = sizeObj.getJSONArray("colWidth");
            JSONArray rowHeightArray = sizeObj.getJSONArray("rowHeight");
            List<Integer> colSizes = new ArrayList<>();
            List<Integer> rowSizes = new ArrayList<>();

            // The lists are handed over while still empty. The loops below append to these same
            // list objects.
            tableSpec.setColumnWidths(colSizes);
            tableSpec.setRowHeights(rowSizes);

            int columns = colWidthArray.length();
            for (int i = 0; i < columns; ++i) {
                // Each size is converted to px and then truncated toward zero by the int cast, so
                // 12.9 becomes 12 and -0.5 becomes 0.
                colSizes.add((int)PixelUtil.toPixelFromDIP(colWidthArray.getDouble(i)));
            }
            int rows = rowHeightArray.length();
            for (int i = 0; i < rows; ++i) {
                rowSizes.add((int)PixelUtil.toPixelFromDIP(rowHeightArray.getDouble(i)));
            }

            // Reached only after every key has been read and every size converted.
            gridView.setSizeInfo(tableSpec);
        } catch (JSONException e) {
            Logger.error("error in parse size info", e);
        }
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // Maps the command names JavaScript sends to the numeric ids handled in receiveCommand.
        return MapBuilder.of(
                "updateCell", UPDATE_CELL,
                "setGridZoomScale", GRID_SCALE,
                "setScaleGestureBlocked", SCALE_GESTURE_BLOCK,
                "setGesturesBlocked", GESTURE_BLOCK,
                "initData", INIT_DATA
        );
    }

    @Override
    public void receiveCommand(ReportView view, int commandId, ReadableArray args) {
        // A command without arguments is ignored and nothing is logged.
        if (args == null) return;
        // A wrong argument type or a missing index throws while the argument is read. The catch
        // below logs it instead of letting it escape the command call.
        try {
            switch (commandId) {
                case UPDATE_CELL:
                    view.updateCell(args.getMap(0));
                    break;
                case GRID_SCALE:
                    // The scale arrives as a double and is narrowed to float. The second argument
                    // is passed through unchanged.
                    view.setGridZoomScale((float)args.getDouble(0), args.getBoolean(1));
                    break;
                case GESTURE_BLOCK:
                    view.setGestureBlock(args.getBoolean(0));
                    break;
                case SCALE_GESTURE_BLOCK:
                    view.setScaleGestureBlock(args.getBoolean(0));
                    break;
                case INIT_DATA:
                    view.setGridData(args.getString(0));
                    break;
                default:
                    Logger.warn("no register command");
                    break;
            }
        } catch (Exception e) {
            Logger.error("error in report command", e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // Each event gets a bubbled name and a captured name ending in "Capture", so JavaScript
        // can handle it in either phase.
        return MapBuilder.<String, Object>builder()
                .put(
                        "onSendCellMessage",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of(
                                        "bubbled",
                                        "onSendCellMessage",
                                        "captured",
                                        "onSendCellMessageCapture")))
                .put(
                        "onNativeDoubleTap",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of(
                                        "bubbled",
                                        "onNativeDoubleTap",
                                        "captured",
                                        "onNativeDoubleTapCapture")))
                .put(
                        "onNativeScaleChange",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of(
                                        "bubbled",
                                        "onNativeScaleChange",
                                        "captured",
                                        "onNativeScaleChangeCapture")))
                .build();
    }
}
