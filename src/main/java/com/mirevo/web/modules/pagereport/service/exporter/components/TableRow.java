/*
 * Renders one table row by creating and rendering a component for each cell wrapper in the list
 * the caller put in the shared context under DSTableCellWrappers. It then emits the row template
 * with the collected cell HTML and a pixel height. Before each cell it puts rowSpan, colSpan and
 * cellIndex in the context, where TableCell reads them. It removes the wrapper list in finally, so
 * the caller must put a fresh list before each row.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.List;

import jet.datastream.DSTableCell;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;

public class TableRow extends ComponentBase {
    public TableRow(JRObjectResult obj, RuntimeInfo info) {
        super(obj, info);
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(TableRow.class.getName()));
            DSTableRow row = (DSTableRow) dsObj;

            List<CellWrapper> cells = (List<CellWrapper>) ctx.get("DSTableCellWrappers");

            RenderBuffer rowContent = new RenderBuffer(1024);
            int bufLen = rowContent.length();

            int height = 0, cn = cells.size();

            // Null wrappers, and cells for which no component is created, are skipped without
            // affecting the height.
            for (int i = 0; i < cn; i++) {
                CellWrapper cellWrapper = cells.get(i);
                if (cellWrapper == null) {
                    continue;
                }

                DSTableCell cell = cellWrapper.cell;

                ctx.put("rowSpan", cellWrapper.rowSpan);
                ctx.put("colSpan", cellWrapper.colSpan);
                ctx.put("cellIndex", i);

                Component component = ExportHelper.createComponent(cell, ctx);

                if (component == null) {
                    continue;
                }

                // The row height is the tallest cell that spans only this row. Multi-row cells are
                // left out because their height covers several rows; heights 20, 30 and a two-row
                // 80 give 30.
                if (cellWrapper.rowSpan == 1) {
                    height = Math.max(height, cell.getHeight());
                }

                component.render(rowContent);

                if (bufLen == rowContent.length()) {
                }
                bufLen = rowContent.length();
            }

            height = unit2pixel(height);

            // When no cell wrote any output, a row with collapse visibility and the computed
            // height is emitted instead of the template.
            if (rowContent.length() == 0) {
                buf.append("<tr").append(" style=\"")
                        .appendC("height", height + "px")
                        .appendC("visibility", "collapse")
                        .append("\">").append("</tr>");
                return;
            }

            setProperty("cells", rowContent.toString());

            setProperty("style", "height:" + height + "px;");
            buf.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(589825, e,
                    new String[]{this.getClass().getSimpleName() + "@" + (dsObj == null ? "null" : ((JRObjectResult) dsObj).getTemplate().getInstName())});
        } finally {
            // Dropping the list keeps it from carrying over to the next row;
            // TableCell.getAvailableWidth needs it present, so it works only during this loop.
            ctx.remove("DSTableCellWrappers");
            super.afterRender();
        }
    }

    @Override
    public String getObjcType() {
        return null;
    }
}
