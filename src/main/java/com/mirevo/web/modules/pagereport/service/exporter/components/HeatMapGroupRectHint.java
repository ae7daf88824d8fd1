/*
 * Renders the hint layer of a heat-map group rectangle as a positioned HTML block through a
 * template, with the hint values as its title and only heat-map group rectangle children as inner
 * content. It follows the same style, id and tooltip steps as HeatMapGroupRect but sets no
 * background colour or borders. It passes a factory to RenderEachChild so that only children of
 * the heat-map group rectangle type get a component. afterRender runs in finally, and failures are
 * rethrown as WRException.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.Vector;

import jet.datastream.DSChartHeatMapGroupRect;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;

public class HeatMapGroupRectHint extends ComponentBase {
    private JRObjectResult sourceResult;

    public HeatMapGroupRectHint(JRObjectResult obj, RuntimeInfo info) {
        super(obj, info);
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        try {
            this.initialize(ExportHelper.getTemplatePath(HeatMapGroupRectHint.class.getName()));
            DSChartHeatMapGroupRect heatMapGroupRect = (DSChartHeatMapGroupRect) dsObj;

            String dsid = ctx.getDSId(heatMapGroupRect);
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

            // The style is complete once the rectangle is appended, so it is set right away and
            // nothing is added to it later.
            style += ExportHelper.wrapRectangle(x, y, width, height);
            setProperty("style", style);

            Vector<String> hotArea = heatMapGroupRect.getHintValueList();
            String hotAreaStr = "";
            if (hotArea != null) {
                for (int i = 0; i < hotArea.size(); i++) {
                    if (hotArea.elementAt(i) != null) {
                        // Whitespace is stripped from each hint and every entry ends in "&#13;";
                        // null entries are skipped.
                        hotAreaStr += ExportHelper.transactValueStr(hotArea.elementAt(i).replaceAll("\\s+", "")) + "&#13;";
                    }
                }
            }

            setProperty("title", hotAreaStr);

            RenderBuffer contentString = new RenderBuffer();

            // only chart hint children are rendered
            ExportHelper.RenderEachChild(heatMapGroupRect, ctx, contentString, (ds) -> {

                        // Children are matched by object type; for any other type the factory
                        // returns null instead of a component.
                        if (ds.getObjectType() == DSTemplatible.CHARTHEATMAPGROUPRECT) {
                            return ExportHelper.createComponent(ds, ctx);
                        }

                        return null;
                    },
                    null);
            // The children were rendered into a separate buffer so their markup becomes the
            // content property inside this block.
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
}
