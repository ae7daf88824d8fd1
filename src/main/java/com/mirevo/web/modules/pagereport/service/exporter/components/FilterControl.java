/*
 * Renders a filter-control component to HTML through its template, and builds the list of options
 * a user can pick. render reads the border, geometry, title and font properties and turns them
 * into template properties. It then calls buildOptions, which orders the values and marks each one
 * as selected, available or unavailable against the current selection held in the runtime context.
 * formatDbValue turns each DbValue into text, either raw or with the template's Format. render
 * runs between the base class's beforeRender and afterRender, and any exception is rethrown as a
 * WRException.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.OptionEx;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jet.connect.DbDate;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.datastream.DSFilterControl;
import jet.datastream.JRObjectResult;
import jet.util.FontSets;
import jet.web.dhtml.DHTMLUtil;

public class FilterControl extends ComponentBase {
    public FilterControl(JRObjectResult obj, RuntimeInfo runtimeInfo) {
        super(obj, runtimeInfo);
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(FilterControl.class.getName()));
            DSFilterControl filter = (DSFilterControl) dsObj;
            String instName = filter.getTemplate().getInstName();
            setProperty("instanceName", instName);
            // BorderWidth is an Integer in report units, converted to pixels. Each of the four
            // line flags is an Integer, and any nonzero value means that side is drawn.
            int borderW = unit2pixel((Integer) filter.getPropertyByName("BorderWidth").getObject());
            boolean bottom = (Integer) filter.getPropertyByName("BottomLine").getObject() != 0;
            boolean top = (Integer) filter.getPropertyByName("TopLine").getObject() != 0;
            boolean right = (Integer) filter.getPropertyByName("RightLine").getObject() != 0;
            boolean left = (Integer) filter.getPropertyByName("LeftLine").getObject() != 0;

            int x = unit2pixel(filter.getX());
            int y = unit2pixel(filter.getY());

            int width = unit2pixel(filter.getWidth());
            int height = unit2pixel(filter.getHeight());

            //shrink width and height by the BorderWidth of each drawn border line
            if (right) width -= borderW;
            if (left) width -= borderW;
            if (top) height -= borderW;
            if (bottom) height -= borderW;

            // Example: width 200, height 100, borderW 2 and all four lines drawn give a 196 by 96
            // rectangle at the unshrunk x and y.
            String rect = ExportHelper.wrapRectangle(x, y, width, height);

            setProperty("rect", rect);

            // The color string gets a '#' prefix here and again for the title foreground, so
            // getColor is expected to return it without one.
            String color = getColor(filter, "TitleBackground");
            setProperty("titleBackColor", "#"+color);
            boolean temp = false;
            // The title bar keeps its right-most 48 pixels for buttons. With width 196 the title
            // text gets 148 pixels, the clear button sits at 164 and the close button at 180, 16
            // pixels apart.
            if (filter.isShowTitle()) {
                setProperty("visible", "display:block;");
                setProperty("titleText", filter.getPropertyByName("TitleText").toString());
                String _titleFontFace = filter.getPropertyByName("TitleFontFace").toString();
                // Only the exact face "SansSerif" is rewritten to the CSS-style "Sans-Serif";
                // every other face passes through unchanged.
                if ("SansSerif".equals(_titleFontFace))
                    _titleFontFace = "Sans-Serif";
                setProperty("titleFont", _titleFontFace);
                setProperty("titleFontSize", filter.getPropertyByName("TitleFontSize").toString());
                color = getColor(filter, "TitleForeground");
                setProperty("titleFontColor", "#"+color);
                // These casts unbox the property objects. A null or non-Boolean value throws here
                // and is rethrown below as a WRException.
                temp = (Boolean) filter.getPropertyByName("TitleItalic").getObject();
                setProperty("titleItalic", (temp) ? "font-style:italic" : "");
                temp = (Boolean) filter.getPropertyByName("TitleBold").getObject();
                setProperty("titleBold", (temp) ? "font-weight:bold" : "");
                temp = (Boolean) filter.getPropertyByName("TitleUnderline").getObject();
                setProperty("titleUnderline", (temp) ? "text-decoration:underline" : "");
                setProperty("titleHAlign", filter.getPropertyByName("TitleHorizontalAlignment").toString());
                setProperty("titleWidth", String.valueOf(width - 48));
                setProperty("buttonClearX", String.valueOf(width - 32));
                setProperty("buttonCloseX", String.valueOf(width - 16));
            } else {
                setProperty("visible", "display:none;");
            }

            setProperty("id", filter.getTemplate().getInstName());
            setProperty("dsid", ctx.getDSId(filter));
            String style = ExportHelper.getStyle(filter, ctx);
            String cssClass = ctx.getCssName(filter);
            setProperty("style", style);
            // When the title shows, the content area starts 24 pixels lower and is 24 pixels
            // shorter. With height 96 it starts at y+24 with height 72; without a title it fills
            // the full rectangle.
            setProperty("contentRect", ExportHelper.wrapRectangle(x, y + (filter.isShowTitle() ? 24 : 0), width, height - (filter.isShowTitle() ? 24 : 0)));
            setProperty("cssClass", cssClass);
            setProperty("compType", String.valueOf(filter.getObjectType()));
            // The title rectangle is a fixed 17 pixels tall, separate from the 24-pixel offset
            // used for the content area.
            String titleRect = ExportHelper.wrapRectangle(x, y, width, 17);
            setProperty("titleRect", titleRect);
            String imagePath = ctx.getDhtmlImgPath();

            setProperty("searchImg", imagePath + "Filter_Search.png");
            setProperty("clearImg", imagePath+"clear.png");
            setProperty("filterControlTitle", filter.getTitleText());

            // Index 0 of each array holds the available entries and index 1 the unavailable ones,
            // which is how buildOptions reads them. The display and value lists must run in
            // parallel.
            List<String>[] disps = filter.getControlTextList();
            List<DbValue>[] values = filter.getControlValueList();
            List<DbValue> allValues = filter.getAllValueList();
            List<String> alldisps = filter.getAllTextList();
            //render the options
            String fontName = filter.getPropertyByName("FontFace").toString();
            if (fontName.equalsIgnoreCase("default") || fontName.equalsIgnoreCase("SansSerif"))
                fontName = "Sans-Serif";
            //get the current selected items
            List<String> curValues = ctx.getFilterCtrlCurValues(filter, instName);

            String filterFont = "";
            // The style bits follow java.awt.Font: bold is 1 and italic is 2, so a bold italic
            // font gets style 3.
            int fontStyle = 0;//plain
            filterFont += "color:#" + (filter.getPropertyByName("Foreground").toString()).substring(2) + ";";
            //if use the default font family
            if (fontName.equalsIgnoreCase("default"))
                filterFont += "font-family:Sans-Serif;";
            else
                filterFont += "font-family:" + fontName + ";";
            int fontSize = unit2pixel((Integer) filter.getPropertyByName("FontSize").getObject());
            filterFont += "font-size:"+String.valueOf(fontSize)+"px;";
            temp = (Boolean) filter.getPropertyByName("Italic").getObject();
            if (temp)
                fontStyle |= 2;
            filterFont += (temp) ? "font-style:italic;" : "";
            temp = (Boolean) filter.getPropertyByName("Bold").getObject();
            if (temp)
                fontStyle |= 1;
            filterFont += (temp) ? "font-weight:bold;" : "";
            temp = (Boolean) filter.getPropertyByName("Underline").getObject();
            filterFont += (temp) ? "text-decoration:underline;" : "";
            // AWT font metrics for the same face, style and pixel size estimate the height of one
            // option line, which is used only for the overflow test below.
            Font f = FontSets.getFont(fontName, fontStyle, fontSize);
            FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
            float contentH = fm.getHeight();
            boolean hasScall = false;
            // Overflow means the lines for all values are taller than the content area. With a
            // line height of 16 and 10 values, 160 exceeds 72, so hasScall is true and
            // buildOptions lists the selected values first.
            if (contentH * alldisps.size() > height - (filter.isShowTitle() ? 24 : 0))
                hasScall = true;
            setProperty("hasSCall", String.valueOf(hasScall));

            setProperty("closeImg", imagePath+"closefilter.png");
            String backcolor = filter.getPropertyByName("Background").toString();
            // A Background of "Transparent" leaves the background style empty, so the template
            // sets no background.
            setProperty("contentBC", (backcolor.equalsIgnoreCase("Transparent")) ? "" : "background:#" + backcolor.substring(2)+";");
            setProperty("isSimpleView", ctx.isSimpleView() + "");
            //in pipeline or on-demand mode, values that are not ready yet are shown as "..."
            boolean hasMore = false;
            boolean isPipeLineMode = ctx.isPipeLineMode();
            boolean isOnDemand = ctx.isOnDemandMode();
            // A trailing "..." option is added only in on-demand or pipeline mode, and only while
            // the context reports the filter's values as not ready.
            if (isOnDemand || isPipeLineMode) {
                boolean valueReady = ctx.isValueReady(filter);
                if (!valueReady) {
                    hasMore = true;
                }
            }
            List<OptionEx> options = buildOptions(disps, values, alldisps, allValues, curValues, hasMore, filterFont, hasScall);
            // The valuelist iteration is set only when there is at least one option, so an empty
            // control renders with no option rows.
            if (options.size() > 0) {
                setIterations("valuelist", "values", options, false);
            }
            buf.append(toHTMLString());
        } catch (Exception e) {
            // Error code 589825 carries the class's simple name and the component's instance name.
            // afterRender still runs in the finally block.
            throw new WRException(589825, e, new String[]{getClass().getSimpleName()+"@" + ((JRObjectResult)dsObj).getTemplate().getInstName()});
        } finally {
            super.afterRender();
        }
    }

    /**
     * Builds options in one of two layouts. With overflow, it lists selected values taken from
     * allreal first, then non-selected available values, then non-selected unavailable ones.
     * Without overflow, it keeps allreal's order and classifies each entry. Each option's key is
     * the escaped raw text from toDisplayText, and its display is transactStr of the matching
     * display text. Its sql field is the SQL type of the first entry in allreal, or -1 when
     * allreal is empty. disp and real need at least two elements.
     */
    private List<OptionEx> buildOptions(List<String>[] disp, List<DbValue>[] real, List<String> alldisp, List<DbValue> allreal, List<String> curValues, boolean hasMore, String filterFont, boolean hasScall) {
        List<OptionEx> ret = new ArrayList<OptionEx>();
        int type = -1;
        List<String> availableDisp = disp[0];
        List<String> unavailableDisp = disp[1];
        List<DbValue> availableReal = real[0];
        List<DbValue> unavailableReal = real[1];

        if (hasScall) {
            if (allreal.size() > 0) {
                type = allreal.get(0).getSqlType();
            }
            //construct the selected values first
            int len = alldisp.size();
            OptionEx item = null;
            String realStr = null;
            // The loop bound comes from alldisp but it also indexes allreal, so the two lists must
            // be the same length.
            for (int i = 0; i < len; i++) {
                realStr = toDisplayText(allreal.get(i));
                item = new OptionEx(DHTMLUtil.escape(realStr));
                item.setDispValue(ExportHelper.transactStr(alldisp.get(i)));
                item.setSql(Integer.toString(type));
                item.setFilterFont(filterFont);
                //while the forced value is selected
                if (curValues.contains(realStr)) {
                    // The String overload sets the CSS class, while the boolean overload sets the
                    // selected flag.
                    item.setSelected("filter_selected");
                    //not show the "selected " in attribute in div
                    item.setSelected(true);
                    ret.add(item);
                }
            }
            len = availableDisp.size();
            item = null;
            realStr = null;
            for (int i = 0; i < len; i++) {

                realStr = toDisplayText(availableReal.get(i));
                item = new OptionEx(DHTMLUtil.escape(realStr));
                item.setDispValue(ExportHelper.transactStr(availableDisp.get(i)));
                item.setSql(Integer.toString(type));
                item.setFilterFont(filterFont);
                // Values already added as selected are skipped here and in the unavailable loop,
                // so a value selected in allreal is listed only once.
                if (curValues.contains(realStr)) {
                    continue;
                } else {
                    item.setSelected("filter_item_content");
                }
                ret.add(item);
            }
            len = unavailableDisp.size();
            item = null;
            realStr = null;
            for (int i = 0; i < len; i++) {
                realStr = toDisplayText(unavailableReal.get(i));
                item = new OptionEx(DHTMLUtil.escape(realStr));
                item.setDispValue(ExportHelper.transactStr(unavailableDisp.get(i)));
                item.setSql(Integer.toString(type));
                item.setFilterFont(filterFont);
                if (curValues.contains(realStr)) {
                    continue;
                } else {
                    // Unavailable options get both CSS classes plus the unavailable flag.
                    item.setSelected("filter_unavailable filter_item_content");
                    item.setUnavailable(true);
                }
                ret.add(item);
            }
        } else {

            if (allreal.size() > 0) {
                type = allreal.get(0).getSqlType();
            }

            int len = alldisp.size();
            OptionEx item = null;
            String tempDisp = null;
            String realStr = null;
            for (int i = 0; i < len; i++) {
                realStr = toDisplayText(allreal.get(i));
                // Unavailability is tested on the template-formatted text against the unavailable
                // display list, not on the raw text. For example, a DECIMAL 1234.5 with Format
                // "#,##0.00" is compared as "1,234.50".
                tempDisp = formatDbValue(allreal.get(i), true);
                item = new OptionEx(DHTMLUtil.escape(realStr));
                item.setDispValue(ExportHelper.transactStr(alldisp.get(i)));
                item.setSql(Integer.toString(type));
                item.setFilterFont(filterFont);
                // Selection wins over unavailability: a selected value that is also unavailable is
                // still shown as selected.
                if (curValues.contains(realStr)) {
                    item.setSelected("filter_selected");
                    //not show the "selected " in attribute in div
                    item.setSelected(true);
                } else if (unavailableDisp.contains(tempDisp)) {
                    item.setSelected("filter_unavailable filter_item_content");
                    item.setUnavailable(true);
                } else {
                    item.setSelected("filter_item_content");
                }
                ret.add(item);
            }
        }

        // should add the '...' at the end
        if (hasMore) {
            // The "..." marker is always added last, after ordering. It is flagged with setMore
            // and gets no sql type, font or CSS class.
            OptionEx moreItem = new OptionEx("...");
            moreItem.setDispValue("...");
            ret.add(moreItem);
            moreItem.setMore(true);
        }
        return ret;
    }

    /**
     * With isTemplateFormat false, format stays null. DECIMAL, FLOAT and DOUBLE then use toString,
     * while DATE, TIME and TIMESTAMP use the fixed patterns below. With true, the Format property
     * is used for all six of these types. Every other SQL type, such as NUMERIC or VARCHAR, always
     * uses toString.
     */
    private String formatDbValue(DbValue v, boolean isTemplateFormat) {
        int sqlType = v.getSqlType();
        DSFilterControl filter = (DSFilterControl) dsObj;
        String format = null;
        if (isTemplateFormat)
            format = filter.getPropertyByName("Format").getObject().toString();
        switch(sqlType) {
            case Types.DECIMAL:
            case Types.FLOAT:
            case Types.DOUBLE:
                if (format == null)
                    return v.toString();
                // A Format that is not a valid DecimalFormat pattern makes this constructor throw
                // IllegalArgumentException. The value must be a DbNumber.
                DecimalFormat deFormat = new DecimalFormat(format);
                return deFormat.format(((DbNumber)v).doubleValue());
            case Types.DATE:
                if (format == null)
                    format = "yyyy-MM-dd";
                SimpleDateFormat engineDFormat = new SimpleDateFormat(format);
                Date d = ((DbDate)v).getDate();
                return engineDFormat.format(d);
            case Types.TIME:
                if (format == null)
                    format = "HH:mm:ss";
                SimpleDateFormat engineTFormat = new SimpleDateFormat(format);
                Time t = ((DbTime) v).getTime();
                return engineTFormat.format(t);
            case Types.TIMESTAMP:
                if (format == null)
                    format = "yyyy-MM-dd HH:mm:ss";
                SimpleDateFormat engineTSFormat = new SimpleDateFormat(format);
                Timestamp ts = ((DbTimestamp) v).getTimestamp();
                return engineTSFormat.format(ts);
            default:
                return v.toString();
        }
    }

    @Override
    public String getObjcType() {
        return null;
    }

    public String getfilterTitleStyle() {

        return null;
    }

    /**
     * Produces the raw, unformatted text that serves both as the option key and as the value
     * matched against the current selection.
     */
    private String toDisplayText(DbValue v) {
        return formatDbValue(v, false);

    }

}
