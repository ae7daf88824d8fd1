/*
 * Emits the HTML for an object's drop shadow by filling a template with a rectangle inset from the
 * shadow area held in the shared render context, a border-width string, an optional color and a
 * z-index. render calls beforeRender, then initialize loads this class's template before any
 * property is set, and afterRender runs in finally on every path. While a form is being written,
 * the shadow also takes the pid and visibility of the nearest enclosing section found in the
 * context's group tables.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.exporter.SectionInfo;

import guitools.PainterConstants;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.datastream.DSBody;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.util.Propertiable;

public class Shadow extends ComponentBase {

    public Shadow(JRObjectResult obj, RuntimeInfo info) {
        super(obj, info);
    }

    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();

        try {
            initialize(ExportHelper.getTemplatePath(Shadow.class.getName()));

            // A missing key yields null, and the Integer unboxing then throws, which the catch
            // below turns into a WRException.
            int x = (Integer) ctx.get("shadowLeft");
            int y = (Integer) ctx.get("shadowTop");
            int width = (Integer) ctx.get("shadowWidth");
            int height = (Integer) ctx.get("shadowHeight");

            // The box moves right and down by one shadow width and shrinks by one width on IE or
            // two elsewhere: if the shadow width converts to 3 px, left 10 and width 100 become 13
            // and 97 on IE, or 13 and 94 otherwise.
            x += unit2pixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
            y += unit2pixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
            width -= ctx.isIE() ? unit2pixel(PainterConstants.DEFAULT_SHADOW_WIDTH) : 2 * unit2pixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
            height -= ctx.isIE() ? unit2pixel(PainterConstants.DEFAULT_SHADOW_WIDTH) : 2 * unit2pixel(PainterConstants.DEFAULT_SHADOW_WIDTH);

            int shadoww = unit2pixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
            String pid = "";
            String visibility = "";
            boolean writeForm = ctx.isWritingForm();
            Hashtable groups = ctx.getGroups();
            Hashtable params = null;
            JRObjectResult obj = (JRObjectResult) dsObj;

            // Pid and visibility are looked up only while writing a form; otherwise both stay
            // empty strings.
            if (writeForm) {
                Enumeration keys = groups.keys();
                JRObjectResult parent;
                // walk up to the enclosing section or body
                for (parent = (JRObjectResult) obj.getParent(); !(parent instanceof DSSection) && !(parent instanceof DSBody); parent = (JRObjectResult) parent.getParent()) ;
                // Each groups value is an Object[] whose element 1 is a table keyed by DS id; the
                // first table with an entry for the enclosing section decides pid and visibility,
                // and break stops the search there.
                while (keys.hasMoreElements()) {
                    params = (Hashtable) ((Object[]) groups.get(keys.nextElement()))[1];
                    if (params.get(ctx.getDSId(parent)) != null) {
                        SectionInfo secInfo = (SectionInfo) params.get(ctx.getDSId(parent));
                        params = null;
                        if (secInfo != null) {
                            boolean isShow = true;
                            // A group header follows only its parent's flag, detail and group
                            // footer panels need both their own and the parent's flag, and any
                            // other section type stays shown.
                            if (secInfo.getType() == DSTemplatible.GROUP_HEADER_PANEL) {
                                isShow = secInfo.isShowParent();
                            } else if (secInfo.getType() == DSTemplatible.DETAIL_PANEL || secInfo.getType() == DSTemplatible.GROUP_FOOTER_PANEL) {
                                isShow = secInfo.isShow() && secInfo.isShowParent();
                            }
                            pid = secInfo.getDsid();
                            secInfo = null;
                            visibility = " visibility:" + (isShow ? "" : "hidden") + "; ";
                            break;
                        }
                    }
                }
            }

            int adjust = 0;
            String shadowColor = null;
            Propertiable prop = obj.getPropertyByName("ShadowColor");
            if (prop != null && prop.getObject() instanceof Color) {
                shadowColor = ExportHelper.getColor((Color) prop.getObject());
            }

            setProperty("dsId", ctx.getDSId(obj));
            setProperty("pid", pid.equals("") ? "" : pid);
            setProperty("visibility", visibility);
            setProperty("rect", ExportHelper.wrapRectangle(x, y, width + adjust, height + adjust));
            // The first and last parts are zero and the middle two are the shadow width in pixels,
            // e.g. 0px 3px 3px 0px for a 3 px shadow.
            setProperty("bwrect", "0px " + shadoww + "px " + shadoww + "px 0px;");
            setProperty("bdcolor", shadowColor == null ? "" : shadowColor);
            setProperty("zindex", String.valueOf(getZIndex()));

            buf.append(toHTMLString());
        } catch (Exception e) {
            // Any failure, including a bad cast of a ctx value, is rethrown as WRException code
            // 589825 tagged with the class name and template instance name.
            throw new WRException(589825, e, new String[]{getClass().getSimpleName() + "@" + ((JRObjectResult) dsObj).getTemplate().getInstName()});
        } finally {
            super.afterRender();
        }
    }

    public String getObjcType() {
        return null;
    }

}
