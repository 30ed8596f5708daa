/*
 * Shows one-cell reports of each widget type and checks both directions. One is what the bound
 * view shows from the widget JSON; the other is what a user action sends to JS as
 * onSendCellMessage. widget() wraps the type and members in a 200 by 100 cell with a 12 px font
 * and keeps the report in view, so tap() can hit the cell at (100,50). Bound views carry their
 * Cell as a tag, which cellOf reads to check that the model was updated too. The late-image test
 * holds back a local HTTP server's responses, to check that loads finishing after a rebind leave
 * the reused view alone.
 */
package com.torverex.report;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.sun.net.httpserver.HttpServer;
import com.torverex.button.ButtonView;
import com.torverex.checkbox.CheckBoxView;
import com.torverex.checkgroup.CheckGroupView;
import com.torverex.report.module.ReportView;
import com.torverex.report.module.cell.EditTextCell;
import com.torverex.report.module.cell.IconTextCell;
import com.torverex.report.module.cell.ImageSelectWidget;
import com.torverex.report.module.content.CellViewModel;
import com.torverex.report.module.content.CheckBoxData;
import com.torverex.report.module.model.Cell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The widget cells of FCTReportView: text, button, buttongroup, checkbox, file, datetime, scan and combo. */
@RunWith(RobolectricTestRunner.class)
public class ReportWidgetsTest extends ReportBase {
    /**
     * The report the last widget() or direct report() call built; taps go to it.
     */
    private ReportView view;

    /** A one-cell report showing a widget with the given JSON members (besides its type). */
    protected View widget(String type, String members) {
        // members, if any, follow the type inside the widget value.
        String grid = "[[{\"position\":{\"row\":0,\"col\":0,\"rowSpan\":1,\"colSpan\":1},\"style\":{\"font\":{\"size\":12}},"
                + "\"content\":{\"type\":\"widget\",\"value\":{\"type\":\"" + type + "\"" + (members.isEmpty() ? "" : "," + members) + "}}}]]";
        view = report(sizeInfo(0, 0, "[200]", "[100]", 1, 1), grid);
        return pane(view, 0).getChildAt(0);
    }

    private JavaOnlyMap lastData() {
        List<JavaOnlyMap> sent = events("onSendCellMessage");
        // The data map of the most recent cell message; fails when none was sent.
        return (JavaOnlyMap) sent.get(sent.size() - 1).getMap("data");
    }

    private static Cell cellOf(View shown) {
        return (Cell) shown.getTag(R.id.view_tag_cell);
    }

    @Test
    public void textWidgetReportsItsEditsToJs() {
        EditTextCell cell = (EditTextCell) widget("text", "\"text\":\"12\",\"cellText\":\"12 pcs\",\"watermark\":\"qty\",\"textInputMode\":1");
        EditText editor = cell.findViewById(com.torverex.text.R.id.fr_text_edit);
        assertEquals("12", editor.getText().toString());
        // text fills the editor, while cellText is what the shown text view displays.
        assertEquals("12 pcs", ((TextView) cell.findViewById(com.torverex.text.R.id.fr_text_show)).getText().toString());

        cell.performClick();
        idle();
        // A click starts editing and tells JS with a beforeedit event.
        assertEquals("beforeedit", lastData().getString("event"));
        assertEquals(0, events("onSendCellMessage").get(0).getInt("row"));
        editor.setText("13");
        idle();
        // Every edit is sent at once as newText and written back into the cell model.
        assertEquals("13", lastData().getString("newText"));
        assertEquals("13", ((CellViewModel) cellOf(cell).getContent()).getText());
        cell.dismissEditing();
        idle();
        // Ending the edit sends stopedit with the final text.
        assertEquals("stopedit", lastData().getString("event"));
        assertEquals("13", lastData().getString("finalText"));
    }

    @Test
    public void viewModeIconShowsOnceChangedAndIconConfigNeedsNoVisible() {
        // cell() writes exactly this content for empty text, so replace swaps it for a text
        // widget.
        String grid = "[[" + cell(0, 0, 1, 1, "", "\"style\":{\"iconConfig\":{\"visible\":true}}").replace(
                "{\"type\":\"text\",\"value\":\"\"}", "{\"type\":\"widget\",\"value\":{\"type\":\"text\",\"textInputMode\":1}}")
                + "," + cell(0, 1, 1, 1, "b", "\"style\":{\"iconConfig\":{\"size\":2}}") + "]]";
        view = report(sizeInfo(0, 0, "[200,200]", "[100]", 1, 2), grid);
        EditTextCell cell = (EditTextCell) viewOf(pane(view, 0), 0, 0);
        ImageView icon = cell.findViewById(com.torverex.text.R.id.fr_text_image_view);
        // An iconConfig with visible true shows the icon at the first bind.
        assertNotNull(icon.getDrawable());
        // Bound again as a recycled view is: unchanged (no icon), then changed.
        CellViewModel model = (CellViewModel) cellOf(cell).getContent();
        // With the flag set to false the rebind clears the icon, and setting it back restores it.
        model.setIconVisible(false);
        cell.setViewModel(model);
        assertEquals(null, icon.getDrawable());
        model.setIconVisible(true);
        cell.setViewModel(model);
        assertNotNull(icon.getDrawable());
    }

    @Test
    public void lateImagesStayWithTheirCells() throws Exception {
        // Port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        CountDownLatch release = new CountDownLatch(1);
        // Two requests are awaited, because the background and the icon share one URL.
        CountDownLatch served = new CountDownLatch(2);
        server.createContext("/slow.png", exchange -> {
            try {
                // Each request is held until the test releases it, for at most 10 s.
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] png = android.util.Base64.decode(ReportCellsTest.PNG, android.util.Base64.DEFAULT);
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
            served.countDown();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/slow.png";
            String position = "[[{\"position\":{\"row\":0,\"col\":0,\"rowSpan\":1,\"colSpan\":1},";
            report(); // another report on screen keeps the shared view pool in use
            view = report(sizeInfo(0, 0, "[200]", "[100]", 1, 1), position
                    + "\"style\":{\"background\":{\"type\":\"image\",\"value\":{\"src\":\"" + url + "\",\"imageLayout\":\"stretch\"}}},"
                    + "\"content\":{\"type\":\"widget\",\"value\":{\"type\":\"button\",\"text\":\"old\",\"icon\":{\"src\":\"" + url + "\"}}}}]]");
            ButtonView shown = (ButtonView) pane(view, 0).getChildAt(0);
            // New data while both images are still loading: the button shows the new cell.
            command("FCTReportView", view, "initData", position + "\"content\":{\"type\":\"widget\",\"value\":{\"type\":\"button\",\"text\":\"new\"}}}]]");
            idle();
            // The same ButtonView is reused for the new data rather than replaced.
            assertEquals(shown, pane(view, 0).getChildAt(0));
            assertEquals("new", shown.getText().toString());
            release.countDown();
            // Both responses must have gone out before the checks.
            assertTrue(served.await(10, TimeUnit.SECONDS));
            // 25 rounds of 20 ms give the loaders time to deliver their images to the main thread.
            for (int i = 0; i < 25; i++) {
                Thread.sleep(20);
                idle();
            }
            // The old icon image does not land on the button now bound to the new cell, which has
            // no icon.
            assertEquals(null, shown.getCompoundDrawables()[0]);
            // The background stays the state-list drawable, not the late image.
            assertTrue(shown.getBackground() instanceof StateListDrawable);
        } finally {
            // Stopping with delay 0 closes the server even when an assertion failed.
            server.stop(0);
        }
    }

    @Test
    public void validVisibleAndEnabledStayApart() {
        EditTextCell invalid = (EditTextCell) widget("text", "\"valid\":false");
        ImageView icon = invalid.findViewById(com.torverex.text.R.id.fr_text_image_view);
        // valid false marks the icon with the error state but leaves the text shown and the editor
        // enabled.
        assertTrue(contains(icon.getDrawableState(), com.torverex.text.R.attr.fr_state_error));
        assertEquals(View.VISIBLE, invalid.findViewById(com.torverex.text.R.id.fr_text_show).getVisibility());
        assertTrue(invalid.findViewById(com.torverex.text.R.id.fr_text_edit).isEnabled());

        EditTextCell disabled = (EditTextCell) widget("text", "\"disabled\":true");
        // disabled turns the editor off without setting the error state.
        assertFalse(disabled.findViewById(com.torverex.text.R.id.fr_text_edit).isEnabled());
        assertFalse(contains(((ImageView) disabled.findViewById(com.torverex.text.R.id.fr_text_image_view)).getDrawableState(),
                com.torverex.text.R.attr.fr_state_error));

        CheckGroupView hidden = (CheckGroupView) widget("buttongroup", "\"invisible\":true,\"valid\":true,\"texts\":[\"A\"]");
        // invisible hides the group even when it is valid.
        assertEquals(View.GONE, hidden.getVisibility());
        CheckGroupView invalidGroup = (CheckGroupView) widget("buttongroup", "\"valid\":false,\"texts\":[\"A\"]");
        assertEquals(View.VISIBLE, invalidGroup.getVisibility());
        // An invalid group stays visible and gets a background.
        assertNotNull(invalidGroup.getBackground());
    }

    private static boolean contains(int[] states, int state) {
        for (int each : states) {
            if (each == state) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void buttonShowsItsTextColoursAndIconAndATapReachesJs() {
        ButtonView button = (ButtonView) widget("button", "\"text\":\"Go\",\"normalBackgroundColor\":\"#00FF00\","
                + "\"pressBackgroundColor\":\"#FF0000\",\"icon\":{\"data\":\"data:image/png;base64," + ReportCellsTest.PNG + "\"}");
        assertEquals("Go", button.getText().toString());
        assertNotNull(button.getCompoundDrawables()[0]);
        StateListDrawable background = (StateListDrawable) button.getBackground();
        // Unpressed, the state list shows the normal colour.
        assertEquals(0xFF00FF00, ((ColorDrawable) background.getCurrent()).getColor());
        button.setPressed(true);
        // Pressing switches it to the press colour.
        assertEquals(0xFFFF0000, ((ColorDrawable) background.getCurrent()).getColor());
        button.setPressed(false);

        tap(view, 100, 50);
        assertEquals(1, events("onSendCellMessage").size());
        // A button's tap message carries an empty data map.
        assertEquals(0, lastData().toHashMap().size());
    }

    @Test
    public void bindersFillWhatTheJsonLeavesOut() {
        ButtonView button = (ButtonView) widget("button", "\"text\":\"Go\"");
        StateListDrawable background = (StateListDrawable) button.getBackground();
        // With no colours in the JSON, the binder fills in defaults for both states.
        assertEquals(0xFF1FADE5, ((ColorDrawable) background.getCurrent()).getColor());
        button.setPressed(true);
        assertEquals(0xAF1FADE5, ((ColorDrawable) background.getCurrent()).getColor());
        // The default text size comes out near 11 px.
        assertEquals(11f, button.getTextSize(), 0.5f);
        assertEquals(0xFF000000, button.getCurrentTextColor());

        ImageSelectWidget file = (ImageSelectWidget) widget("file", "");
        assertEquals(View.VISIBLE, file.getVisibility());
        assertTrue(file.isEnabled());
        // A file widget with no value is visible and enabled, and has no foreground.
        assertEquals(null, file.getForeground());
    }

    private static List<CheckBox> boxes(ViewGroup group) {
        List<CheckBox> found = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Depth-first in child order, so list indexes follow the order of the options.
            if (child instanceof CheckBox) {
                found.add((CheckBox) child);
            } else if (child instanceof ViewGroup) {
                found.addAll(boxes((ViewGroup) child));
            }
        }
        return found;
    }

    @Test
    public void buttonGroupChoosesOneOrManyAndTellsJs() {
        CheckGroupView single = (CheckGroupView) widget("buttongroup", "\"texts\":[\"A\",\"B\",\"C\"],\"value\":1,\"valid\":true,\"allowBlank\":false");
        List<CheckBox> options = boxes(single);
        assertTrue(options.get(1).isChecked());
        options.get(2).performClick();
        // Choosing option 2 sends its index, with isSelected and needRefresh true.
        assertEquals(2, lastData().getInt("index"));
        assertTrue(lastData().getBoolean("isSelected"));
        assertTrue(lastData().getBoolean("needRefresh"));
        // Single choice: the previously chosen option is unchecked.
        assertFalse(options.get(1).isChecked());
        options.get(2).performClick();
        // With allowBlank false, clicking the chosen option again keeps it checked.
        assertTrue(options.get(2).isChecked());

        CheckGroupView many = (CheckGroupView) widget("buttongroup", "\"texts\":[\"A\",\"B\"],\"value\":[0],\"isMultiselect\":true,"
                + "\"hasChosenAll\":true,\"chosenAllKey\":99,\"valid\":true");
        options = boxes(many);
        // hasChosenAll adds a choose-all box first, so option B is box 2.
        assertEquals(3, options.size());
        options.get(2).performClick();
        // Box 2 sends index 1, its option's index; a multiselect group sends needRefresh false.
        assertEquals(1, lastData().getInt("index"));
        assertFalse(lastData().getBoolean("needRefresh"));
        // With A already chosen, choosing B checks the choose-all box too.
        assertTrue(options.get(0).isChecked());
        options.get(0).performClick();
        // The choose-all box sends chosenAllKey as its index; unchecking it clears every option.
        assertEquals(99, lastData().getInt("index"));
        assertFalse(lastData().getBoolean("isSelected"));
        assertFalse(options.get(1).isChecked() || options.get(2).isChecked());
    }

    @Test
    public void checkBoxSendsTheUsersToggleButNotABind() {
        CheckBoxView box = (CheckBoxView) widget("checkbox", "\"text\":\"Agree\",\"value\":true");
        assertTrue(box.isChecked());
        assertEquals("Agree", box.getText().toString());
        // Binding the checked value sends nothing.
        assertTrue(events("onSendCellMessage").isEmpty());
        box.performClick();
        assertFalse(lastData().getBoolean("isSelected"));
        // A user toggle sends the new state and writes it into the CheckBoxData.
        assertFalse(((CheckBoxData) cellOf(box).getContent()).isChecked());
    }

    @Test
    public void fileWidgetShowsTheThumbnailOrTheCount() throws Exception {
        ImageSelectWidget shown = (ImageSelectWidget) widget("file", "\"value\":{\"data\":\"" + ReportCellsTest.PNG + "\",\"imageLayout\":\"stretch\"}");
        ImageView image = (ImageView) shown.getChildAt(0);
        // The first child shows the thumbnail decoded from the data.
        assertNotNull(image.getDrawable());
        tap(view, 100, 50);
        assertEquals(1, events("onSendCellMessage").size());

        ImageSelectWidget counted = (ImageSelectWidget) widget("file", "\"selectedImageNumber\":3");
        // With selectedImageNumber set, the thumbnail is hidden and the second child shows the
        // count.
        assertEquals(View.GONE, counted.getChildAt(0).getVisibility());
        assertEquals("3 selected", ((TextView) counted.getChildAt(1)).getText().toString());

        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(android.util.Base64.decode(ReportCellsTest.PNG, android.util.Base64.DEFAULT));
        }
        // A file URI is read and shown asynchronously, so the thumbnail is polled for up to 5 s.
        ImageSelectWidget compressed = (ImageSelectWidget) widget("file", "\"selectedImageURI\":\"" + android.net.Uri.fromFile(picked) + "\"");
        ImageView thumbnail = (ImageView) compressed.getChildAt(0);
        for (int i = 0; i < 250 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(thumbnail.getDrawable());
        // After that load, an upload directory exists under the external files directory.
        assertTrue(new File(activity.getExternalFilesDir(null), "upload").isDirectory());
    }

    private static int iconResource(IconTextCell cell) {
        ImageView icon = cell.findViewById(R.id.fr_cell_noview_icon);
        // The shadow bitmap records the drawable resource it was decoded from.
        return shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void inputWidgetsShowValueWatermarkAndIconState() {
        IconTextCell date = (IconTextCell) widget("datetime", "\"text\":\"2026-12-15\",\"watermark\":\"when\"");
        TextView text = date.findViewById(R.id.fr_cell_noview_icon_text);
        assertEquals("2026-12-15", text.getText().toString());
        // The watermark becomes the hint.
        assertEquals("when", text.getHint().toString());
        assertEquals(R.drawable.fr_text_date_normal, iconResource(date));

        assertEquals(R.drawable.fr_text_scan_error, iconResource((IconTextCell) widget("scan", "\"valid\":false")));
        // With disabled and valid false both set, the disabled icon is shown.
        assertEquals(R.drawable.fr_text_combo_disable, iconResource((IconTextCell) widget("combo", "\"disabled\":true,\"valid\":false")));
        tap(view, 100, 50);
        // The tap reaches the last widget built, the combo, and sends one cell message.
        assertEquals(1, events("onSendCellMessage").size());
    }
}
