/*
 * Renders one cross table row by turning each grid of the current row, taken from the shared
 * context, into a cell. Before the loop it stores the row's cell count and resets the row's
 * minimum height to -1. Then for each grid it puts the grid info and column index in the context
 * and lets a new cell append its HTML to a shared buffer. The collected cell HTML becomes the row
 * template's cells content.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.util.JDLog;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.Vector;

import jet.datastream.CTGridInfo;
import jet.datastream.JRObjectResult;

/**
 * Renders a cross table row by rendering each of its grid cells.
 */
public class CrossTableRow extends ComponentBase {
	
    public CrossTableRow(JRObjectResult jrObjectResult, RuntimeInfo context) {
        super(jrObjectResult, context);
    }
    
    @Override
    public String getObjcType() {
		return null;
	}

	@Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        
        try {
            initialize(ExportHelper.getTemplatePath(CrossTableRow.class.getName()));

            Vector grids = (Vector) ctx.get("grids");  

            RenderBuffer rowContent = new RenderBuffer(1024);
            
            int gn = grids.size();
            // Cells read this count to recognise the last column.
            ctx.put("rowGridsSize", gn);
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, "DT::DHTMLCrossTableRow::render::grids.size()=" + gn);
            }

			boolean canExpand = (Boolean) ctx.get("canExpand");
            // Resetting to -1 makes the first cell of this row set the minimum height afresh
            // instead of inheriting the previous row's.
            int minh = -1;
            ctx.put("minh", minh);
            for (int i=0;i<gn;i++) {
                CTGridInfo CTInfo = (CTGridInfo)grids.elementAt(i);
                //SET PROPERTY TO CELLS
                ctx.put("ctinfo", CTInfo);
                ctx.put("colIndex", i);
                // The cell is built with no result object; all its input comes through the context
                // keys set just above.
                ComponentBase cell = new CrossTableCell(null, ctx);
                cell.render(rowContent);
            }
            
            setProperty("cells", rowContent.toString());
            setProperty("td", "");
            buf.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(589825, e, new String[]{getClass().getSimpleName()+"@"+ ((JRObjectResult) dsObj).getTemplate().getInstName()});
        } finally {
            super.afterRender();
        }
    }
}
