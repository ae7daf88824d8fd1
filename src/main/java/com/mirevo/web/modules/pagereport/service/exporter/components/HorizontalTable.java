/*
 * Renders a table object in horizontal layout, where the cell matrix is rotated so source rows
 * become output columns. Unlike the template-based components, it writes markup straight to the
 * buffer. The output is a styled outer div with identifying attributes, extra resize and move
 * attributes in ad-hoc non-rsd mode, and an inner table sized to the div minus its borders. Cells
 * come from Table's matrix helpers. Each cell is rendered by the component ExportHelper creates
 * for it, with its row and column spans passed through the runtime context.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.List;

import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.util.Propertiable;

public class HorizontalTable extends ComponentBase {
    public HorizontalTable(JRObjectResult obj, RuntimeInfo info) {
        super(obj, info);
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        try {
            DSTableObject table = (DSTableObject) dsObj;
            DSTemplatible jtable = table.getTemplate();

            // Marks the shared context as horizontal before any cell component is created, so
            // anything that reads "isHorizontal" from it during this render sees true.
            ctx.put("isHorizontal", true);

            int x = geom.getX();
            int y = geom.getY();
            int width = geom.getW();
            int height = geom.getH();

            RenderBuffer style = new RenderBuffer(1024);
            style.append(ExportHelper.getStyle(table, ctx));
            style.appendC("z-index", getZIndex());
            style.appendC("overflow", "visible");
            style.appendR(x, y, width, height);

            buf.append("<div").appendE("inst_name", super.getCompName());
            buf.appendE("componentType", super.getCompType());
            buf.appendE("dsid", super.getDSID());
            buf.appendE("class", super.getCssName());
            buf.appendE("objtype", getObjcType());
            buf.appendE("style", style.toString());

            if (ctx.isAdHoc() && !ctx.isRsd()) {
                buf.appendE("RSZ", "TRUE").appendE("RSZX", "TRUE").appendE("RSZY", "TRUE").appendE("RSZB", "TRUE");
                buf.appendE("level", "jro_componentDiv");
                // CANMOVE is emitted only when the template's position value is 2.
                if (((JRObjectTemplate) jtable).position.intValue() == 2) {
                    buf.appendE("CANMOVE", "TRUE");
                }
                String convertInfo = ctx.buildConvertInfo(table, jtable.getInstName());
                buf.append(convertInfo);
                buf.appendE("isHorizontal", table.isHorizontal());
            }

            String compCurrentStyle = "";
            Propertiable p = table.getPropertyByName("StyleFile");
            // The style name comes from StyleFile if that property exists, else from StyleName,
            // else it is an empty string.
            if (p != null) {
                compCurrentStyle = (String) p.getObject();
            } else {
                p = table.getPropertyByName("StyleName");
                compCurrentStyle = (p == null) ? "" : (String) p.getObject();
            }
            buf.appendE("styleName", ExportHelper.deleteStyleBracket(compCurrentStyle));
            buf.append(">");

            // Border widths are converted to pixels and subtracted from the inner table size; a
            // 200-pixel-wide div with a 2-pixel left and a 3-pixel right border gets a 195-pixel
            // table.
            int bTop = unit2pixel(((Number) table.getPropertyByName("border-top-width").getObject()).intValue());
            int bLft = unit2pixel(((Number) table.getPropertyByName("border-left-width").getObject()).intValue());
            int bBtm = unit2pixel(((Number) table.getPropertyByName("border-bottom-width").getObject()).intValue());
            int bRht = unit2pixel(((Number) table.getPropertyByName("border-right-width").getObject()).intValue());

            /* prepare cells. */
            Matrix<CellWrapper> matrix = Table.createCellsMatrix(table); // row*col matrix
            Table.mergeCellsMatrix(matrix);
            // Merging happens before rotation, so spans are computed in source row and column
            // terms and then swapped at output.
            matrix.rotate();
            // rendering
            int rn = matrix.m;
            // A table with no rows after rotation still produces its outer div, just without an
            // inner table.
            if (rn > 0) {
                buf.append("<table");
                buf.appendE("cellpadding", 0).appendE("cellspacing", 0);
                buf.append("style=\"").appendR(0, 0, width - bLft - bRht, height - bTop - bBtm).append("\">");

                for (int i = 0; i < rn; i++) {
                    List<CellWrapper> cells = matrix.getRowElements(i);
                    buf.append("<tr>");
                    // The buffer length after <tr> shows whether any cell wrote markup; null
                    // matrix slots are skipped.
                    int bufLen = buf.length();
                    for (int j = 0, cn = cells.size(); j < cn; j++) {
                        CellWrapper cellWrapper = cells.get(j);
                        if (cellWrapper != null) {
                            DSTableCell cell = cellWrapper.cell;
                            // spans are swapped because the matrix was rotated
                            ctx.put("rowSpan", cellWrapper.colSpan);
                            ctx.put("colSpan", cellWrapper.rowSpan);
                            ExportHelper.createComponent(cell, ctx).render(buf);
                        }
                    }

                    if (buf.length() > bufLen) {
                        buf.append("</tr>");
                    } else {
                        // A row with no rendered cells has its opening <tr> removed (four
                        // characters), so no empty rows are emitted.
                        buf.delete((buf.length() - 4), (buf.length())); // delete <tr>
                    }
                }
                buf.append("</table>");
            }

            buf.append("</div>");

        } catch (Exception e) {
            // The null check keeps the error message buildable when no data object is set.
            throw new WRException(589825, e,
                    new String[]{getClass().getSimpleName() + '@' + (dsObj == null ? "null" : ((JRObjectResult) dsObj).getTemplate().getInstName())});
        } finally {
            super.afterRender();
        }
    }

    @Override
    public String getObjcType() {
        return "tableobject";
    }
}
