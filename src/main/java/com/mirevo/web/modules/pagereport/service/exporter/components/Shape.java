/*
 * Renders a line or box shape as HTML through a template, placing it by the bound ExportHelper
 * computes within the context's valid area, shifted by the origin stored under showShape. Diagonal
 * lines are dropped early, and a box can fill an inner element carrying its background color or
 * external CSS class. Apart from that early return and exceptions, render appends the template
 * output exactly once; afterRender runs in finally on every path, and any exception becomes a
 * WRException.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import guitools.toolkit.Unit;

import java.awt.Color;

import jet.datastream.DSShape;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.util.Propertiable;

public class Shape extends ComponentBase {

    public Shape(JRObjectResult obj, RuntimeInfo info) {
        super(obj, info);
    }

    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();

        try {
            initialize(ExportHelper.getTemplatePath(Shape.class.getName()));

            DSShape shape = (DSShape) dsObj;
            int type = shape.getObjectType();

            if (type == DSTemplatible.LINE) {

                // The casts assume all four attach properties exist and hold Numbers; otherwise
                // the resulting exception is wrapped by the catch.
                float topAttachPosX = ((Number) shape.getPropertyByName("TopAttachPosX").getObject()).floatValue();
                float topAttachPosY = ((Number) shape.getPropertyByName("TopAttachPosY").getObject()).floatValue();
                float bottomAttachPosX = ((Number) shape.getPropertyByName("BottomAttachPosX").getObject()).floatValue();
                float bottomAttachPosY = ((Number) shape.getPropertyByName("BottomAttachPosY").getObject()).floatValue();

                // lines that are neither horizontal nor vertical are not rendered
                if (Math.abs(Math.abs(topAttachPosX) - Math.abs(bottomAttachPosX)) > Unit.convertPixelToUnit(5, ctx.getResolution()) &&
                        Math.abs(Math.abs(topAttachPosY) - Math.abs(bottomAttachPosY)) > Unit.convertPixelToUnit(5, ctx.getResolution())) {
                    // Returning here appends nothing to buf, though finally still calls
                    // afterRender. The test compares absolute coordinates, so endpoints that
                    // differ by more than 5 px, converted to units at the context resolution, on
                    // both axes count as diagonal.
                    return;
                }
            }

            // Index 0 holds the pid, 1 the visibility value, and 2 and 3 the x and y origin
            // offsets as numeric strings; an empty pid leaves both visibility and pid out of every
            // style.
            String[] prop = (String[]) ctx.get("showShape");
            if (type == DSTemplatible.LINE || type == DSTemplatible.BOX) {
                java.awt.Rectangle bound = ExportHelper.getShapeBound(shape,
                        (java.awt.Rectangle) ctx.get("validArea"), ctx);
                String comType = type == DSTemplatible.LINE ? "line" : "box";
                // A null bound sets no properties, yet the bare template is still appended below;
                // other shape types likewise append it with nothing set.
                if (bound != null) {
                    // Offsets are subtracted in units before conversion, so a bound x of 500 with
                    // an origin of 200 becomes unit2pixel(300).
                    int x = unit2pixel(bound.x - Integer.parseInt(prop[2]));
                    int y = unit2pixel(bound.y - Integer.parseInt(prop[3]));
                    int width = unit2pixel(bound.width);
                    int height = unit2pixel(bound.height);

                    String clazz = ctx.getCssName(shape);
                    // Outside IE the box shrinks by twice its border width, so a 100 px wide box
                    // with a 2 px border gets width 96.
                    if (type == DSTemplatible.BOX && !ctx.isIE()) {
                        int borderWidth = unit2pixel(((Number) shape.getPropertyByName("BorderWidth").getObject()).intValue());
                        width -= (2 * borderWidth);
                        height -= (2 * borderWidth);
                    }

                    String style = ExportHelper.getStyle(shape, ctx);

                    setProperty("dsID", ctx.getDSId(shape));
                    setProperty("cssClass", clazz);
                    setProperty("objType", comType);
                    setProperty("compType", String.valueOf(shape.getObjectType()));

                    // Lines keep their computed style plus a z-index; the outer box element gets
                    // only a transparent background, and its colors go to the inner element below.
                    if (comType.equals("line")) {
                        style += "z-index:" + getZIndex() + ";";
                    } else {
                        style = "background-color: transparent;";
                    }

                    // On IE a zero width is raised to 1 px so the element keeps a nonzero size.
                    if (ctx.isIE() && width == 0) {
                        width = 1;
                    }
                    style += ExportHelper.wrapRectangle(x, y, width, height);
                    style += prop[0].equals("") ? "" : "visibility:" + prop[1] + ";";
                    style += prop[0].equals("") ? "" : "pid:" + prop[0] + ";";
                    setProperty("cssStyle", ExportHelper.wrapKeyValuePair("style", style, "="));
                    // The style is rebuilt from scratch so the inner box does not inherit the
                    // outer element's rectangle, visibility and pid text.
                    style = ExportHelper.getStyle(shape, ctx);

                    if (type == DSTemplatible.BOX) {
                        Propertiable background = shape.getPropertyByName("Background");
                        Propertiable cssClass = shape.getPropertyByName("ExternalCSSClassValue");
                        // The inner box is filled only for a Color background or a non-empty
                        // external CSS class; it reuses the outer class and rectangle, adds the
                        // color if present and makes its border transparent.
                        if ((background != null && background.getObject() instanceof Color) ||
                                (cssClass != null && !((String) cssClass.getObject()).equals(""))) {
                            setProperty("box/bcssClass", clazz);

                            if (background != null && background.getObject() instanceof Color) {
                                String backgroundColor = ExportHelper.getColor((Color) background.getObject());
                                style += " background-color:" + backgroundColor + ";";
                            }
                            style += " border-color: transparent;" + ExportHelper.wrapRectangle(x, y, width, height);
                            style += prop[0].equals("") ? "" : " visibility:" + prop[1] + ";";
                            style += prop[0].equals("") ? "" : "pid:" + prop[0];
                            setProperty("box/bcssStyle", ExportHelper.wrapKeyValuePair("style", style, "="));
                        }
                    } else {
                        // Lines have no inner box, so that part's view logic is set invisible.
                        viewLogic.getViewLogic("box").setVisible(false);
                    }
                }
            }
            buf.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(589825, e, new String[]{getClass().getSimpleName() + "@" + ((JRObjectResult) dsObj).getTemplate().getInstName()});
        } finally {
            super.afterRender();
        }
    }

    public String getObjcType() {
        return null;
    }

}
