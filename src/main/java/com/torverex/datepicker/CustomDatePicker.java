/*
 * Wraps the platform DatePicker, with its calendar view hidden, for a React Native host.
 * setOptions applies a date and bounds from an options map and records the year, month and day it
 * shows. The change listener compares each new selection with that record and sends a "topChange"
 * event only when it differs, then updates the record. The overflow setting decides whether draw
 * clips to the view's drawing rect.
 */
package com.torverex.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.DatePicker;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.torverex.base.resource.JsonUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomDatePicker extends DatePicker {

    private long minDate;
    private long maxDate;
    /**
     * The last date this view set or reported; month is zero-based, as in Calendar.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Reused on every draw, so no rectangle is allocated per frame.
     */
    private final Rect drawingRect = new Rect();
    private String overflow = "hidden";

    public CustomDatePicker(Context context) {
        super(context);
        this.setCalendarViewShown(false);

        //获取日历
        Calendar calendar = Calendar.getInstance();

        //选择改变事件监听
        this.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                new OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker datePicker, int mYear, int mMonth, int mDay) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(mYear, mMonth, mDay, 0, 0, 0);
                        // setOptions stores the new date before calling updateDate, so a change
                        // made in code matches here and sends no event; only a differing selection
                        // does.
                        if (mYear != year || mMonth != month || mDay != day) {
                            //时间改变 发送事件
                            WritableMap event = new WritableNativeMap();
                            event.putInt("year", mYear);
                            event.putInt("month", mMonth);
                            event.putInt("day", mDay);

                            year = mYear;
                            month = mMonth;
                            day = mDay;

                            ((ReactContext)getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "topChange", event);
                        }
                    }
                });
    }

    public void setOptions(ReadableMap options) {
        JSONObject optionsObject = new JSONObject();
        try {
            optionsObject = JsonUtils.toJsonObject(options);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A missing date reads as 0, i.e. the epoch; a missing bound keeps the picker's current
        // one. If conversion fails, the empty object yields the epoch and the current bounds.
        long date = optionsObject.optLong("date");
        minDate = optionsObject.optLong("minDate", getMinDate());
        maxDate = optionsObject.optLong("maxDate", getMaxDate());

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date);

        // The date is read in the default time zone, so 0 millis gives 1 January 1970 in UTC but
        // 31 December 1969 in zones west of it.
        this.year = c.get(Calendar.YEAR);
        this.month = c.get(Calendar.MONTH);
        this.day = c.get(Calendar.DAY_OF_MONTH);

        this.setMinDate(this.minDate);
        this.setMaxDate(this.maxDate);

        this.updateDate(this.year, this.month, this.day);
    }

    public void setOverflow(String overflow) {
        this.overflow = overflow;
        this.invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        getDrawingRect(drawingRect);
        // "visible" draws without clipping. "hidden" and any other value clip to the drawing rect,
        // which getDrawingRect offsets by the current scroll.
        switch (this.overflow) {
            case "visible":
                break;
            case "hidden":
            default:
                canvas.clipRect(drawingRect);
        }

        super.draw(canvas);
    }
}
