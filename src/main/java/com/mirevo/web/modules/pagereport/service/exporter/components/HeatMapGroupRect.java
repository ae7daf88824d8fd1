/*
 * Renders one heat-map group rectangle as an HTML block through a template. The output has an
 * inline style with position, z-index, an optional background colour and per-side borders, a
 * tooltip built from the hint values, and the rendered children as inner content. The style string
 * is built up step by step and set as a property only once complete; the hint text and child
 * content are added after that, and the template output is appended to the caller's buffer.
 * ConvertRGBToHex turns colours into #rrggbb strings, and the background colour is also written
 * into the shared runtime context under "background".
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;
import java.util.Vector;

import jet.controls.JetColor;
import jet.datastream.DSChartHeatMapGroupRect;
import jet.datastream.JRObjectResult;
import jet.report.chart.JetRptChartGroupRect;
import jet.util.Propertiable;

public class HeatMapGroupRect extends ComponentBase {
    private JRObjectResult sourceResult;

    public HeatMapGroupRect(JRObjectResult obj, RuntimeInfo info) {
        super(obj, info);
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        try {
            this.initialize(ExportHelper.getTemplatePath(HeatMapGroupRect.class.getName()));
            DSChartHeatMapGroupRect heatMapGroupRect = (DSChartHeatMapGroupRect) dsObj;

            String dsid = ctx.getDSId(heatMapGroupRect);
            // Position and size are read from the inherited geom object rather than converted from
            // the data object as in GroupController.
            int x = geom.getX();
            int y = geom.getY();
            int width = geom.getW();
            int height = geom.getH();

            String clazz = ctx.getCssName(heatMapGroupRect);
            String style = ExportHelper.getStyle(heatMapGroupRect, ctx);

            style += " z-index:" + getZIndex() + "; ";
            setProperty("cssClass", clazz);
            setProperty("id", ExportHelper.prefixNaming(""));
            setProperty("compType", String.valueOf(heatMapGroupRect.getObjectType()));
            setProperty("dsId", dsid);

            style += ExportHelper.wrapRectangle(x, y, width, height);

            Color bgColor = heatMapGroupRect.getBackgroupColor();
            String bgColorHex = null;
            if (bgColor != null) {
                bgColorHex = ConvertRGBToHex(bgColor);
                // The colour goes into the runtime context as well as the style, so anything that
                // later reads "background" from the same context sees this rectangle's colour.
                ctx.put("background", bgColorHex);
                style += "background-color:" + bgColorHex + ";";
            }

            JetRptChartGroupRect template = (JetRptChartGroupRect) heatMapGroupRect.getTemplate();

            template.getProperties();
            template.getPropertyValue("borderPenColor");

            JetColor bdColor = (JetColor) template.getPropertyByName("BorderPenColor");
            String bdColorStr = ConvertRGBToHex(bdColor.getValue());
            if (bdColorStr != null) {
                Propertiable bdStyle = template.getPropertyByName("BorderPenStyle");
                bdStyle.toString();

                Propertiable bdTranp = template.getPropertyByName("BorderPenTransparency");
                bdTranp.toString();

                // Border flags are read by position: index 0 top, 1 bottom, 2 left, 3 right. A
                // true flag sets that side to 1px, every other side stays 0px, and entries past
                // index 3 are ignored. For example, [true, false, true] gives top and left borders
                // only.
                Vector borders = heatMapGroupRect.getIsDrawBroderList();
                String borderTop = "border-top:0px; ";
                String borderBottom = "border-bottom:0px; ";
                String borderLeft = "border-left:0px; ";
                String borderRight = "border-right:0px;";
                String borderColorHex = "border-color:" + bdColorStr + ";";
                // All drawn sides share the border pen colour and a solid line style.
                String borderStyle = "border-style:Solid;";

                for (int i = 0; i < borders.size(); i++) {
                    if ((Boolean) borders.elementAt(i) && i == 0) {
                        borderTop = "border-top:1px; ";
                    } else if ((Boolean) borders.elementAt(i) && i == 1) {
                        borderBottom = "border-bottom:1px; ";
                    } else if ((Boolean) borders.elementAt(i) && i == 2) {
                        borderLeft = "border-left:1px; ";
                    } else if ((Boolean) borders.elementAt(i) && i == 3) {
                        borderRight = "border-right:1px;";
                    }
                }

                String cbcss = "position:absolute; "
                        + borderTop + borderBottom + borderLeft + borderRight
                        + "overflow:hidden; "
                        + borderColorHex + borderStyle;

                style += cbcss;
            }
            setProperty("style", style);

            Vector<String> hotArea = heatMapGroupRect.getHintValueList();
            String hotAreaStr = "";
            if (hotArea != null) {
                for (int i = 0; i < hotArea.size(); i++) {
                    if (hotArea.elementAt(i) != null) {
                        // Before escaping, all whitespace is removed, so "Sales: 10" becomes
                        // "Sales:10". Each entry is followed by &#13;, the carriage-return
                        // character reference, which puts each hint on its own line in the title.
                        hotAreaStr += ExportHelper.transactValueStr(hotArea.elementAt(i).replaceAll("\\s+", "")) + "&#13;";
                    }
                }
            }

            setProperty("title", hotAreaStr);

            RenderBuffer contentString = new RenderBuffer();

            // Children render into a separate buffer so their markup is placed inside this block
            // as the content property, not after it.
            ExportHelper.RenderEachChild(heatMapGroupRect, ctx, contentString, null, null);
            setProperty("content", contentString.toString());
            buf.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(589825, e,
                    new String[]{getClass().getSimpleName() + '@' + ((JRObjectResult) dsObj).getTemplate().getInstName()});
        } finally {
            super.afterRender();
        }
    }

    @Override
    public String getObjcType() {
        return null;
    }

    /**
     * Masks off the alpha byte and left-pads with zeros to six hex digits. Opaque pure blue has
     * RGB 0xFF0000FF; the mask leaves 0xFF, toHexString gives "ff", and padding yields "#0000ff".
     * A null colour throws NullPointerException.
     */
    public String ConvertRGBToHex(Color colorv) {
        String hex = null;
        hex = Integer.toHexString(colorv.getRGB() & 0xffffff);
        // pad to six hex digits
        while (hex.length() < 6) {
            hex = "0" + hex;
        }
        hex = "#" + hex;

        return hex;
    }

}
