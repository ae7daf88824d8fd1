/*
 * Renders a user-defined report object either as HTML it generates itself or as a painted picture
 * with an optional clickable image map. If the object is HtmlGeneratable and its toHTML returns
 * non-null, that markup is embedded with class, position and style properties. Otherwise a render
 * class named by the object's "UDORenderName" property is instantiated and painted into an ARGB
 * image. The context registers that image and returns its source name. Hyperlink areas and links
 * from the object become map areas, and template blocks that do not apply are hidden through
 * viewLogic. Rendering is wrapped in beforeRender/afterRender, and failures are rethrown as
 * WRException.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.util.loader.DynamicClassManager;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.AreaAttrBean;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.List;

import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;

public class UDO extends ComponentBase {

    public UDO(JRObjectResult obj, RuntimeInfo info) {
        super(obj, info);
    }

    public String getObjcType() {
        return null;
    }

    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();

        try {
            initialize(ExportHelper.getTemplatePath(UDO.class.getName()));
            JRVisiableResult udo = (JRVisiableResult) dsObj;
            String clazz = ctx.getCssName(udo);
            // The box position and size come from the inherited geom. The image tag size below is
            // instead converted from the object's own width and height.
            int x = geom.getX();
            int y = geom.getY();
            int width = geom.getW();
            int height = geom.getH();
            String title = "";
            String style = ExportHelper.getStyle(udo, ctx);
            StringBuffer dynamicCss = new StringBuffer();

            // Html Udo
            String htmlcode;
            if (udo instanceof HtmlGeneratable) {
                // Going through Object lets this instanceof and cast compile whatever relation
                // JRVisiableResult has to JHyperLinkRslt. A hyperlink result gets the CSS class
                // set on it and supplies its tooltip as the title.
                if ((Object) udo instanceof JHyperLinkRslt) {
                    ((JHyperLinkRslt) (Object) udo).setClass(clazz);
                    title = (String) udo.getPropertyByName("toolTipText").getObject();
                }

                htmlcode = ((HtmlGeneratable) udo).toHTML();
                // A null toHTML result skips this block and falls into the picture path below, so
                // htmlcode alone chooses between the two outputs.
                if (htmlcode != null) {
                    Color color = (Color) udo.getPropertyByName("foreground").getObject();
                    if (color != null)
                        dynamicCss.append("A.").append(clazz).append(":link {color:").append(ExportHelper.getColor(color)).append("}\n");

                    // The z-index from getZIndex is appended to the computed style, and the
                    // object's own getStyle text is added after it.
                    style = style + " z-index:" + getZIndex() + "; ";
                    setProperty("id", clazz);
                    setProperty("title", title.equals("") ? "" : title);
                    setProperty("cssClass", clazz);
                    setProperty("compType", String.valueOf(udo.getObjectType()));
                    setProperty("dsId", ctx.getDSId(udo));
                    setProperty("rect", ExportHelper.wrapRectangle(x, y, width, height));
                    String s = ((HtmlGeneratable) udo).getStyle();
                    s = s == null ? "" : s;
                    setProperty("cssStyle", style + s);
                    setProperty("htmlcode", htmlcode);
                }
            } else
                htmlcode = null;
            // Image Udo: rendered to a picture
            if (htmlcode == null) {
                // The picture path sets the same common properties as the HTML path, except
                // compType.
                style = style + " z-index:" + getZIndex() + "; ";
                setProperty("id", clazz);
                setProperty("title", title.equals("") ? "" : title);
                setProperty("cssClass", clazz);
                setProperty("dsId", ctx.getDSId(udo));
                setProperty("rect", ExportHelper.wrapRectangle(x, y, width, height));

                // Picture
                String alt = null;
                String imgName = "";
                String[] links = null;
                java.awt.Rectangle[] areas = null;

                // The class name is looked up through DynamicClassManager and instantiated with
                // newInstance. It must be both a JRObjectRender and an AWT Component, because it
                // is cast to each below.
                JRObjectRender render = (JRObjectRender) DynamicClassManager.getInstance().getClass((String) udo.getPropertyByName("UDORenderName").getObject()).newInstance();
                if (render != null) {
                    render.setProperty(udo);
                    java.awt.Rectangle bound = udo.getBounds();
                    ((Component) render).setBounds(bound);
                    // The bitmap is sized from getBounds. A zero or negative width or height makes
                    // the BufferedImage constructor throw IllegalArgumentException, which is
                    // rethrown as WRException.
                    BufferedImage img = new BufferedImage(bound.width, bound.height, BufferedImage.TYPE_INT_ARGB);
                    Graphics gra = img.getGraphics();
                    ((Component) render).paint(gra);

                    imgName = ctx.buildDynamicSrc(img, 3);
                    // Link areas are read only from HtmlGeneratable objects, which reach this
                    // point only when their toHTML returned null.
                    if (udo instanceof HtmlGeneratable) {
                        areas = ((HtmlGeneratable) udo).getHyperLinkAreas();
                        links = ((HtmlGeneratable) udo).getHyperLinks();
                    }
                }

                // Add Alt
                alt = udo.getTemplate().getAlt(udo) == null ? "" : udo.getTemplate().getAlt(udo);

                // The img tag size is the pixel-converted width and height, which may differ from
                // the bounds the bitmap was painted at.
                setProperty("image/imgWidth", String.valueOf(unit2pixel(udo.getWidth())));
                setProperty("image/imgHeight", String.valueOf(unit2pixel(udo.getHeight())));
                setProperty("image/imgSrc", imgName);
                setProperty("image/imgAlt", alt);
                setProperty("image/imgTitle", title);

                // Add Mapping information
                if (areas != null && links != null) {
                    // The map name is the image name with its last extension swapped for "_map",
                    // so "chart12.png" becomes "chart12_map". A name without a dot makes substring
                    // throw.
                    setProperty("image/imgStyle", "CURSOR: pointer;");

                    // if mappings present set the usemap attribute in the img
                    // tag
                    imgName = imgName.substring(0, imgName.lastIndexOf('.'));
                    imgName = imgName + "_map";
                    setProperty("image/imgMap", imgName);
                    // -- mapping start
                    setProperty("mapping/mapname", imgName);

                    List<AreaAttrBean> areaList = new LinkedList<AreaAttrBean>();

                    // Areas and links are paired by index, and the loop stops at the shorter
                    // array. A blank link gets a no-op javascript href so the area still works.
                    // The area title is the alt text if present, else the title, else the link
                    // itself.
                    for (int i = 0; i < areas.length && i < links.length; i++) {
                        AreaAttrBean area = new AreaAttrBean();
                        if (links[i].trim().equals(""))
                            links[i] = "javascript:function _(){};";
                        area.setHref(links[i]);
                        area.setTitle(alt.equals("") ? (title.equals("") ? links[i] : title)
                                                     : alt);
                        // The coords are inclusive corners: an area at (10,20) sized 30x5 gives
                        // "10,20,39,24". The target is "_" plus the object's "target" property
                        // value.
                        area.setCoords(areas[i].x + "," + areas[i].y + "," + (areas[i].x + areas[i].width - 1) + "," + (areas[i].y + areas[i].height - 1));
                        area.setTarget("_" + udo.getPropertyByName("target").getObject());

                        areaList.add(area);
                    }
                    // The iteration count and the areaList context value together drive the
                    // template's repeated area block.
                    viewLogic.getViewLogic("mapping/areas").setIterations(areaList.size());
                    viewLogic.putContextValue("areaList", areaList);
                    // --end mapping
                } else
                    viewLogic.getViewLogic("mapping").setVisible(false);

            } else {
                // Embedded HTML needs neither the picture nor the map, so both blocks are hidden.
                viewLogic.getViewLogic("image").setVisible(false);
                viewLogic.getViewLogic("mapping").setVisible(false);
            }

            buf.append(toHTMLString());

        } catch (Exception e) {
            throw new WRException(589825,
                    e, new String[]{getClass().getSimpleName() + "@" +
                    ((JRObjectResult) dsObj).getTemplate().getInstName()});
        } finally {
            super.afterRender();
        }
    }
}
