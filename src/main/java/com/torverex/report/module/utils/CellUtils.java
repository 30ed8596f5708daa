/*
 * Maps report cells to integer view types and builds a holder with a new view for each type.
 * updateCellType reads a cell's spans and content type and stores an adapter type on the cell;
 * createCellView turns that integer into a CellHolder wrapping a fresh view. The integers are the
 * only link between the two methods, so a type added or renumbered in one must match in the other.
 * For example, a "widget" cell whose model has widget type "scan" gets 12, which builds an
 * InputCellHolder around an IconTextCell of type 12.
 */
package com.torverex.report.module.utils;

import android.content.Context;
import android.view.View;
import android.widget.Space;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torverex.button.ButtonView;
import com.torverex.checkbox.CheckBoxView;
import com.torverex.checkgroup.CheckGroupView;
import com.torverex.chart.ChartViewRegistry;
import com.torverex.report.module.WebCellView;
import com.torverex.report.module.cell.EditTextCell;
import com.torverex.report.module.cell.IconTextCell;
import com.torverex.report.module.cell.ImageSelectWidget;
import com.torverex.report.module.cell.TextCellView;
import com.torverex.report.module.cell.TextWidget;
import com.torverex.report.module.TableAdapter.EmptyCellHolder;
import com.torverex.report.module.holder.ButtonCellHolder;
import com.torverex.report.module.holder.CellHolder;
import com.torverex.report.module.holder.CheckBoxCellHolder;
import com.torverex.report.module.holder.CheckGroupCellHolder;
import com.torverex.report.module.holder.ChartCellHolder;
import com.torverex.report.module.holder.EmptyRenderer;
import com.torverex.report.module.holder.HtmlRenderer;
import com.torverex.report.module.holder.ImageCellHolder;
import com.torverex.report.module.holder.ImageSelectCellHolder;
import com.torverex.report.module.holder.InputCellHolder;
import com.torverex.report.module.holder.StyledTextRenderer;
import com.torverex.report.module.holder.TextCellHolder;
import com.torverex.report.module.holder.TextRenderer;
import com.torverex.report.module.model.Cell;
import com.torverex.report.module.content.CellContent;
import com.torverex.report.module.content.CellModel;

public class CellUtils {
    /**
     * 15 is the fallback, which createCellView maps to EmptyRenderer. Zero colspan and rowspan
     * gives type 1 (an empty Space) before the content type is read.
     */
    public static void updateCellType(Cell cell) {
        // Set first so that every path matching nothing below keeps 15.
        cell.setAdapterType(15);
        if (cell.getColSpan() == 0 && cell.getRowSpan() == 0) {
            cell.setAdapterType(1);
            return;
        }
        // A null content type matches none of the branches, because equals is called on the
        // literal, so the cell keeps 15.
        String cellType = cell.getContentType();
        if ("text".equals(cellType)) {
            cell.setAdapterType(0);
        } else if ("chart".equals(cellType)) {
            cell.setAdapterType(2);
        } else if ("bias".equals(cellType)) {
            cell.setAdapterType(10);
        } else if ("widget".equals(cellType)) {
            // For widgets, the CellModel's widget type replaces the content type. Non-CellModel
            // content keeps "widget" and ends at 15, as do unknown widget types.
            CellContent content = cell.getContent();
            if (content instanceof CellModel) {
                cellType = ((CellModel) content).getWidgetType();
            }
            // Widget type "text" maps to 3, an EditTextCell, while content type "text" above maps
            // to 0, a TextCellView.
            switch (cellType) {
                case "text":
                    cell.setAdapterType(3);
                    break;
                case "datetime":
                    cell.setAdapterType(11);
                    break;
                case "buttongroup":
                    cell.setAdapterType(4);
                    break;
                case "button":
                    cell.setAdapterType(5);
                    break;
                case "scan":
                    cell.setAdapterType(12);
                    break;
                case "file":
                    cell.setAdapterType(6);
                    break;
                case "checkbox":
                    cell.setAdapterType(7);
                    break;
                case "combo":
                    cell.setAdapterType(13);
                    break;
                default:
                    break;
            }
        } else if ("html".equals(cellType)) {
            cell.setAdapterType(8);
        } else if ("image".equals(cellType)) {
            cell.setAdapterType(9);
        } else if ("webimage".equals(cellType)) {
            cell.setAdapterType(14);
        }
    }

    /**
     * Each call creates a new view on the given context; types 0 to 14 have their own holders, and
     * any other value, 15 included, falls through to EmptyRenderer around a plain View.
     */
    public static CellHolder createCellView(Context context, int viewType) {
        CellHolder holder = null;
        if (viewType == 0) {
            holder = new TextRenderer(new TextCellView(context));
        } else if (viewType == 1) {
            holder = new EmptyCellHolder(new Space(context));
        } else if (viewType == 2) {
            holder = new ChartCellHolder(ChartViewRegistry.INSTANCE.createView(context));
        } else if (viewType == 3) {
            holder = new StyledTextRenderer(new EditTextCell(context));
        } else if (viewType == 4) {
            holder = new CheckGroupCellHolder(new CheckGroupView(context));
        } else if (viewType == 5) {
            holder = new ButtonCellHolder(new ButtonView(context));
        } else if (viewType == 6) {
            holder = new ImageSelectCellHolder(new ImageSelectWidget(context));
        } else if (viewType == 7) {
            holder = new CheckBoxCellHolder(new CheckBoxView(context));
        } else if (viewType == 8) {
            holder = new HtmlRenderer(new WebCellView(context));
        } else if (viewType == 9 || viewType == 14) {
            holder = new ImageCellHolder(new SimpleDraweeView(context));
        } else if (viewType == 10) {
            holder = new TextCellHolder(new TextWidget(context));
        } else if (viewType == 11) {
            // Types 11 to 13 all use InputCellHolder; the code passed to IconTextCell picks its
            // date, scan or combo icons.
            holder = new InputCellHolder(new IconTextCell(context, 11));
        } else if (viewType == 12) {
            holder = new InputCellHolder(new IconTextCell(context, 12));
        } else if (viewType == 13) {
            holder = new InputCellHolder(new IconTextCell(context, 13));
        } else {
            holder = new EmptyRenderer(new View(context));
        }

        return holder;
    }
}
