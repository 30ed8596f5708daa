/*
 * Reads one cell object at a time from a streaming fastjson reader and fills a new Cell with its
 * position, style, content and server URL. The token helpers come from TokenReader, which is given
 * the same reader as the field. The plain reader calls and the helper calls therefore advance one
 * shared stream and must stay in step. Each parse method opens its object, loops over the keys,
 * skips unknown ones and closes the object, so unknown keys can appear anywhere without breaking
 * the stream. The maps and the border list are fields reused between cells, which is why each is
 * cleared before use.
 */
package com.torverex.report.module.utils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONReader;
import com.facebook.react.uimanager.PixelUtil;
import com.torverex.base.resource.ColorParser;
import com.torverex.report.module.content.CellContent;
import com.torverex.report.module.factory.CellContentFactory;
import com.torverex.report.module.model.BorderSpec;
import com.torverex.report.module.model.Cell;
import com.torverex.report.module.model.CellBorderConfig;
import com.torverex.report.module.model.CellBorders;
import com.torverex.report.module.model.ImageSource;
import com.torverex.report.module.model.PooledCellInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 单元格解析器
 */
public class CellParser extends TokenReader {

    /**
     * Scratch maps for readObject, one for each kind of nested object. Each is cleared before
     * every read so keys from an earlier cell do not linger in it.
     */
    private JSONObject backgroundMap = new JSONObject();
    private JSONObject fontMap = new JSONObject();
    private JSONObject iconMap = new JSONObject();
    /**
     * The cell being filled. It is replaced at the start of every parseCell call and every private
     * parse method writes into it, so those methods may only run inside parseCell.
     */
    private Cell cell;
    /**
     * Reused buffer for one side's borders. parseBorderSides clears it and copies it into a fresh
     * array, so the arrays it returns are not shared between sides or cells.
     */
    private List<BorderSpec> borders = new ArrayList<>();
    private JSONReader reader;

    public CellParser(JSONReader reader) {
        super.setReader(reader);
        this.reader = reader;
    }

    /**
     * Expects the reader at the start of a cell object and leaves it just past the closing brace.
     * Keys may come in any order, and CellUtils.updateCellType runs only after the whole object is
     * read, so it sees every field.
     */
    public Cell parseCell() {
        beginObject();
        cell = new Cell();
        while (hasNext()) {
            String key = nextString();
            switch (key) {
                case "position":
                    parsePosition();
                    break;
                case "style":
                    parseStyle();
                    break;
                case "content":
                    parseContent();
                    break;
                case "serverUrl":
                    parseServerUrl();
                    break;
                default:
                    skipValue();
            }
        }
        endObject();
        CellUtils.updateCellType(cell);
        return cell;
    }

    private void parseServerUrl() {
        cell.setServerUrl(nextString());
    }

    /**
     * 内容
     */
    private void parseContent() {
        beginObject();
        // The type and value are collected first and the content is built after the loop, so the
        // factory gets both however the keys are ordered. A missing type reaches the factory as
        // null.
        String format = null;
        Object val = null;
        while (hasNext()) {
            String key = nextString();
            switch (key) {
                case "type":
                    format = nextString();
                    break;
                case "value":
                    // Reads the value as whatever JSON it holds rather than as one fixed token
                    // type.
                    val = reader.readObject();
                    break;
                case "isnumber":
                    cell.setNumber(nextBoolean());
                    break;
                default:
                    skipValue();
            }
        }
        this.cell.setContentType(format);
        CellContent content = CellContentFactory.create(format,val);
        this.cell.setContent(content);

        endObject();
    }

    /**
     * 样式
     */
    private void parseStyle() {
        beginObject();
        while (hasNext()) {
            String key = nextString();
            switch (key) {
                case "background":
                    parseBackground();
                    break;
                case "lineSpace":
                    // Sizes in the JSON are in dip and are converted to pixels, then truncated by
                    // the int cast: 3 dip at density 1.5 gives 4.5, which is stored as 4.
                    cell.setLineSpacing((int) PixelUtil.toPixelFromDIP(nextInt()));
                    break;
                case "padding":
                    parsePadding();
                    break;
                case "border":
                    parseBorder();
                    break;
                case "verticalAlign":
                    cell.setVerticalAlign(nextString()); // 对齐类型
                    break;
                case "horizontalAlign":
                    cell.setHorizontalAlign(nextString()); // 对齐类型
                    break;
                case "textStyle":
                    cell.setTextStyleType(nextInt());
                    break;
                case "textDirection":
                    cell.setVerticalTextDirection(nextInt());
                    break;
                case "isVerticalText":
                    cell.setVerticalText(nextBoolean());
                    break;
                case "rotation":
                    cell.setRotation(nextInt());
                    break;
                case "iconConfig":
                    parseIconConfig();
                    break;
                case "font":
                    parseFont();
                    break;
                default:
                    skipValue();
            }
        }
        endObject();
    }


    /**
     * 文字配置
     */
    private void parseFont() {
        // The font map is cleared before the read. TextStyleParser reads its values at once,
        // before the next cell reuses the map.
        fontMap.clear();
        JSONObject font = (JSONObject) reader.readObject(fontMap);
        cell.setTextStyle(TextStyleParser.createTextStyle(font));
    }

    /**
     * 内边距
     */
    private void parsePadding() {
        beginObject();
        while (hasNext()) {
            String key = nextString();
            switch (key) {
                case "left":
                    cell.setPaddingLeft((int) PixelUtil.toPixelFromDIP(nextInt()));
                    break;
                case "top":
                    cell.setPaddingTop((int) PixelUtil.toPixelFromDIP(nextInt()));
                    break;
                case "right":
                    cell.setPaddingRight((int) PixelUtil.toPixelFromDIP(nextInt()));
                    break;
                case "bottom":
                    cell.setPaddingBottom((int) PixelUtil.toPixelFromDIP(nextInt()));
                    break;
                default:
                    skipValue();
            }
        }
        endObject();
    }

    private void parseIconConfig() {
        iconMap.clear();
        JSONObject icon = (JSONObject) reader.readObject(iconMap);
        // An icon object that is empty or has no "visible" leaves the cell's icon visibility
        // unchanged.
        if (!icon.isEmpty()) {
            Boolean hide = icon.getBoolean("visible");
            if (hide != null) {
                cell.setIconVisible(hide);
            }
        }
    }

    private void parseBorder() {
        beginObject();
        // The borders object is attached before its keys are read. An empty border object
        // therefore still leaves the cell with a fresh CellBorders, replacing any earlier one.
        CellBorders cellBorders = new CellBorders();
        this.cell.setBorders(cellBorders);
        while (hasNext()) {
            String key = nextString();
            switch (key) {
                case "left":
                    cellBorders.setLeftBorders(parseBorderSides());
                    break;
                case "top":
                    cellBorders.setTopBorders(parseBorderSides());
                    break;
                case "right":
                    cellBorders.setRightBorders(parseBorderSides());
                    break;
                case "bottom":
                    cellBorders.setBottomBorders(parseBorderSides());
                    break;
                case "borderRadius":
                    cellBorders.setBorderConfig(parseBorderRadius());
                    break;
                default:
                    skipValue();
            }
        }
        endObject();
    }

    /**
     * 边角样式
     */
    private CellBorderConfig parseBorderRadius() {
        beginObject();
        // Only the corners named in the JSON are set, and all four share one radius, converted
        // from dip to pixels.
        CellBorderConfig borderConfig = new CellBorderConfig();
        while (hasNext()) {
            String key = nextString();
            switch (key) {
                case "topLeft":
                    borderConfig.setTopLeft(nextBoolean());
                    break;
                case "topRight":
                    borderConfig.setTopRight(nextBoolean());
                    break;
                case "bottomLeft":
                    borderConfig.setBottomLeft(nextBoolean());
                    break;
                case "bottomRight":
                    borderConfig.setBottomRight(nextBoolean());
                    break;
                case "radius":
                    borderConfig.setRadius((int) PixelUtil.toPixelFromDIP(nextInt()));
                    break;
                case "outerBackground":
                    borderConfig.setOuterBackground(ColorParser.parseColor(nextString()));
                    break;
                default:
                    skipValue();
            }
        }
        endObject();
        return borderConfig;
    }

    private BorderSpec[] parseBorderSides() {
        // A side is a JSON array of border specs. An empty array yields a zero-length array, not
        // null.
        beginArray();
        borders.clear();
        while (hasNext()) {
            BorderSpec borderSide = parseBorderSide();
            borders.add(borderSide);
        }
        endArray();
        BorderSpec[] specs = new BorderSpec[borders.size()];
        borders.toArray(specs);
        return specs;
    }

    private BorderSpec parseBorderSide() {
        BorderSpec borderSpec = new BorderSpec();
        beginObject();
        while (hasNext()) {
            String key = nextString();
            switch (key) {
                case "width":
                    borderSpec.setWidth((int) PixelUtil.toPixelFromDIP(nextInt()));
                    break;
                case "color":
                    borderSpec.setColor(ColorParser.parseColor(nextString()));
                    break;
                case "type":
                    borderSpec.setStyle(nextString());
                    break;
                case "span":
                    borderSpec.setSpan(nextInt());
                    break;
                default:
                    skipValue();
            }
        }
        endObject();
        return borderSpec;
    }

    private void parseBackground() {
        backgroundMap.clear();
        JSONObject background = (JSONObject) reader.readObject(backgroundMap);
        // An empty background object leaves the cell's background and image untouched. Otherwise
        // the same parsed info supplies both the drawable and the image source with its layout.
        if (!background.isEmpty()) {
            PooledCellInfo info = BackgroundInfoParser.INSTANCE.parse(background);
            cell.setBackground(DrawableUtils.createDrawable(info));
            cell.setImage(new ImageSource(info.getSrc(), info.getImageLayout()));
        }
    }


    /**
     * 位置
     */
    private void parsePosition() {
        beginObject();
        while (hasNext()) {
            String key = nextString();
            switch (key) {
                case "row":
                    // Row and column are stored as given; GridParser later combines them with the
                    // spans to link merged cells.
                    cell.setRow(nextInt());
                    break;
                case "col":
                    cell.setColumn(nextInt());
                    break;
                case "rowSpan":
                    cell.setRowSpan(nextInt());
                    break;
                case "colSpan":
                    cell.setColSpan(nextInt());
                    break;
                default:
                    skipValue();
            }
        }
        endObject();
    }

}
