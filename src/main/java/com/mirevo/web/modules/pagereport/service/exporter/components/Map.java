/*
 * Renders a DSMap as an HTML image with a client-side image map. JReportMap draws the map image,
 * and the context turns it into a source path. Each DSArea child adds one or more area tags, which
 * are collected into the "areas" property. The usemap name is the map's name followed by its
 * hashCode. For each area, its visible label and database-field children first emit rectangle tags
 * from their bounds, and then the area itself emits tags whose coordinates depend on its shape
 * type. When no map image is produced, no properties are set and only the bare template output is
 * appended. beforeRender and afterRender bracket the work, and exceptions are rethrown as
 * WRException.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportConstant;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.Vector;

import jet.datastream.DSArea;
import jet.datastream.DSAreaDBField;
import jet.datastream.DSAreaLabel;
import jet.datastream.DSMap;
import jet.datastream.JRObjectResult;
import jet.thinviewer.JReportMap;

public class Map extends ComponentBase {

    public Map(JRObjectResult obj, RuntimeInfo info) {
        super(obj, info);
    }
    
    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(Map.class.getName()));
            DSMap map = (DSMap) dsObj;
            String alt = null;
            // Appending hashCode lets two maps that share a name still get distinct usemap names.
            String name =  map.getName() + map.hashCode();
            JReportMap mm = new JReportMap();
            java.awt.Image img = mm.getMapImage(map);
            if (img != null) {

                Vector areas = map.getChildren();
                String imgName = ctx.buildDynamicSrc(img);
                alt = imgName;
                String style = " z-index:" + getZIndex() + "; ";
                setProperty("dsId", ctx.getDSId(map));
                setProperty("compType", String.valueOf(map.getObjectType()));
                setProperty("id", ExportHelper.prefixNaming(map.getTemplate().getInstName()));
                setProperty("cssClass", ctx.getCssName(map));
                setProperty("zindex", String.valueOf(getZIndex()));
                // The outer box comes from ExportHelper's position and size for this map in the
                // current context, while the image width and height come from the map's own size;
                // both are converted to pixels.
                setProperty("rect", ExportHelper.wrapRectangle(unit2pixel(ExportHelper.getX(map, ctx)),
                        unit2pixel(ExportHelper.getY(map, ctx)),
                        unit2pixel(ExportHelper.getW(map, ctx)),
                        unit2pixel(ExportHelper.getH(map, ctx)))
                );
                setProperty("imgWidth", String.valueOf(unit2pixel(map.getWidth())));
                setProperty("imgHeight", String.valueOf(unit2pixel(map.getHeight())));
                setProperty("imgSrc", imgName);
                setProperty("imgUseMap", name);

                int an = areas.size();
                // buffer collects every area tag for the whole map. tmpBuf is cleared and refilled
                // for each area, so one area's header never carries into the next.
                RenderBuffer buffer = new RenderBuffer(1024), tmpBuf = new RenderBuffer(1024);
                for (int i = 0; i < an; i++) {
                    Object dsTmp = areas.elementAt(i);
                    if (dsTmp instanceof DSArea) {
                        DSArea area = (DSArea) dsTmp;
                        Vector lChilds = area.getChildren();
                        tmpBuf.clear();
                        // The header is built once per area and then placed in front of every tag
                        // that area emits, including the tags for its label and field children.
                        ctx.buildAreaHeaderTag(tmpBuf, area);
                        String headerStr = tmpBuf.toString();
                        int lcn = lChilds.size();
                        for (int j = 0; j < lcn; j++) {
                            Object lChild = lChilds.get(j);
                            // Only label and database-field children produce tags. An invisible
                            // child is skipped with continue, so it emits nothing.
                            if (lChild instanceof DSAreaLabel || lChild instanceof DSAreaDBField) {
                                java.awt.Rectangle r = null;
                                if (lChild instanceof DSAreaLabel) {
                                    DSAreaLabel label = (DSAreaLabel) lChild;
                                    if (label.getTemplate().getInvisible(label))
                                        continue;
                                    r = label.getBounds();
                                } else if (lChild instanceof DSAreaDBField) {
                                    DSAreaDBField label = (DSAreaDBField) lChild;
                                    if (label.getTemplate().getInvisible(label))
                                        continue;
                                    r = label.getBounds();
                                }
                                buffer.append(headerStr);
                                buffer.appendE("dsid", ctx.getDSId(area));
                                buffer.appendE("objtype", "area");
                                buffer.appendE("componentType", area.getObjectType());
                                buffer.appendE("title", area.getAlt());
                                // Child tags always use shape entry 1, the same one case 1 uses
                                // below, with x1,y1,x2,y2 corners. For example, bounds 10,20 sized
                                // 30x40 give coords="10,20,40,60".
                                buffer.appendE("shape", ExportConstant.SHAPETYPES()[1]);
                                // When a child has no bounds, its tag is written without a coords
                                // attribute.
                                if (r != null)
                                    buffer.append(" coords=\"").append(r.x).append(",").append(r.y).append(",").append(r.x + r.width).append(",").append(r.y + r.height).append("\"");
                                buffer.append(">");
                            }
                        }
                        java.awt.Rectangle rect = area.getBounds();
                        // The shape type chooses how coordinates are written and also indexes the
                        // shape name in ExportConstant.SHAPETYPES(). A type outside 1 to 4 writes
                        // no tag for the area itself.
                        switch (area.getShapeType()) {
                            case 1:
                                buffer.append(headerStr);
                                buffer.appendE("dsid", ctx.getDSId(area));
                                buffer.appendE("objtype", "area");
                                buffer.appendE("componentType", area.getObjectType());
                                buffer.appendE("title", area.getAlt());
                                buffer.appendE("shape", ExportConstant.SHAPETYPES()[area.getShapeType()]);
                                buffer.append(" coords=\"");
                                buffer.append(rect.x).append(",").append(rect.y).append(",").append(rect.x + rect.width).append(",").append(rect.y + rect.height);
                                buffer.append("\">");
                                break;
                            case 2:
                                buffer.append(headerStr);
                                buffer.appendE("dsid", ctx.getDSId(area));
                                buffer.appendE("objtype", "area");
                                buffer.appendE("componentType", area.getObjectType());
                                buffer.appendE("title", area.getAlt());
                                buffer.appendE("shape", ExportConstant.SHAPETYPES()[area.getShapeType()]);
                                buffer.append(" coords=\"");
                                // Center and radius use a right shift to halve the size, and the
                                // radius uses only the width. For example, a rect at 10,20 sized
                                // 50x30 gives "35,35,25".
                                buffer.append(rect.x + (rect.width >> 1)).append(",").append(rect.y + (rect.height >> 1)).append(",").append(rect.width >> 1);
                                buffer.append("\">");
                                break;
                            case 3:
                                buffer.append(headerStr);
                                buffer.appendE("dsid", ctx.getDSId(area));
                                buffer.appendE("objtype", "area");
                                buffer.appendE("componentType", area.getObjectType());
                                buffer.appendE("title", area.getAlt());
                                buffer.appendE("shape", ExportConstant.SHAPETYPES()[area.getShapeType()]);
                                buffer.append(" coords=\"");
                                // Polygon points are offsets in report units, converted to pixels
                                // and added to the area origin. The first point is repeated at the
                                // end to close the outline, so an empty polygon throws at pol[0]
                                // and surfaces as a WRException.
                                int[][] pol = area.getPolygon();
                                for (int j = 0; j < pol.length; j++) {
                                    buffer.append(rect.x + unit2pixel(pol[j][0])).append(",").append(rect.y + unit2pixel(pol[j][1])).append(",");
                                }
                                buffer.append(rect.x + unit2pixel(pol[0][0])).append(",").append(rect.y + unit2pixel(pol[0][1]));
                                buffer.append("\">");
                                break;
                            case 4:
                                // A group polygon writes one tag per sub-polygon, each closed by
                                // repeating its own first point, and all of them share the area's
                                // header, title and shape.
                                int[][][] gpol = area.getGroupPolygon();
                                int glen = gpol.length;
                                for (int g = 0; g < glen; g++) {
                                    buffer.append(headerStr);
                                    buffer.appendE("dsid", ctx.getDSId(area));
                                    buffer.appendE("objtype", "area");
                                    buffer.appendE("componentType", area.getObjectType());
                                    buffer.appendE("title", area.getAlt());
                                    buffer.appendE("shape", ExportConstant.SHAPETYPES()[area.getShapeType()]);
                                    buffer.append(" coords=\"");
                                    int klen = gpol[g].length;
                                    for (int k = 0; k < klen; k++) {
                                        buffer.append(rect.x + unit2pixel(gpol[g][k][0])).append(",").append(rect.y + unit2pixel(gpol[g][k][1])).append(",");
                                    }
                                    buffer.append(rect.x + unit2pixel(gpol[g][0][0])).append(",").append(rect.y + unit2pixel(gpol[g][0][1]));
                                    buffer.append("\">");
                                }
                                break;
                            default:
                        }
                    }
                }
                // Set only inside the image branch, so a map with no image never gets an "areas"
                // property.
                setProperty("areas", buffer.toString());
            }
            buf.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(589825, e, new String[]{getClass().getSimpleName() + "@" + ((JRObjectResult) dsObj).getTemplate().getInstName()});
        } finally {
            super.afterRender();
        }
    }

    @Override
    public String getObjcType() {
        return null;
    }
}
