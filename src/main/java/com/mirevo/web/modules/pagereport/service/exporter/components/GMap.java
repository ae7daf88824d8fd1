/*
 * Renders a map component to HTML through its template, using its instance name, type, data-stream
 * id, rectangle, style with z-index and style name. In ad hoc mode outside RSD it also adds the
 * resize, move and conversion attributes the visual editor uses. Any exception is rethrown as a
 * WRException with the instance name, and afterRender always runs.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSGMap;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.util.Propertiable;

public class GMap extends ComponentBase {

    public GMap(JRObjectResult obj, RuntimeInfo info) {
        super(obj, info);
    }

    @Override
    public String getObjcType() {
        return null;
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(GMap.class.getName()));
            DSGMap gMap = (DSGMap) dsObj;
            DSTemplatible cross = gMap.getTemplate();
            String instName = cross.getInstName();
            setProperty("instName", instName);
            setProperty("compType", String.valueOf(gMap.getObjectType()));
            setProperty("dsId", ctx.getDSId(gMap));
            // The rectangle comes from the base class's geom rather than being converted from the
            // component here.
            setProperty("rect", ExportHelper.wrapRectangle(geom.getX(), geom.getY(), geom.getW(), geom.getH()));
            String style = ExportHelper.getStyle(gMap, ctx);
            // The z-index is appended after the style string that ExportHelper builds.
            style += " z-index:" + getZIndex() + "; ";
            setProperty("style", style);

            if (ctx.isAdHoc() && !ctx.isRsd()) {
                //stuff for interoperation with visual editor
                setProperty("resize", "RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\"");
                setProperty("level", ExportHelper.prefixNaming("componentDiv"));
                // Only a template position of 2 sets isCanMove; otherwise the property is left
                // unset.
                if (((JRObjectTemplate) gMap.getTemplate()).position.intValue() == 2)
                    setProperty("isCanMove", "TRUE");

                String convertInfo = ctx.buildConvertInfo(gMap, gMap.getTemplate().getInstName());
                // A null conversion string becomes empty, so the template always gets a value in
                // editor mode.
                if (convertInfo != null)
                    setProperty("convertInfo", convertInfo);
                else
                    setProperty("convertInfo", "");
            }

            String compCurrentStyle = "";
            // StyleFile takes precedence over StyleName, and the result is empty when neither
            // property exists. Brackets are stripped before the value is passed to the template.
            Propertiable p = gMap.getPropertyByName("StyleFile");
            if (p != null) {
                compCurrentStyle = (String) p.getObject();
            } else {
                p = gMap.getPropertyByName("StyleName");
                compCurrentStyle = (p == null) ? "" : (String) p.getObject();
            }
            setProperty("styleName", ExportHelper.deleteStyleBracket(compCurrentStyle));
            setProperty("blcolumns", ctx.getDCBLNames(gMap, instName));
            buf.append(this.toHTMLString());
        } catch (Exception e) {
            throw new WRException(589825, e, new String[]{getClass().getSimpleName()+"@" + ((JRObjectResult)dsObj).getTemplate().getInstName()});
        } finally {
            super.afterRender();
        }
    }
}
