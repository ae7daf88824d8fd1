/*
 * Renders one cell of a tabular container as HTML. It fills template properties with the cell's
 * CSS class, name, type, data-stream id and an absolute style with z-index 1, then renders the
 * cell's children into "cellContent". beforeRender runs first and afterRender runs in finally. Any
 * failure becomes a WRException naming the class and the instance.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.tabular.JetRptTabularCell;

public class TabularCell extends ComponentBase {

	public TabularCell(JRObjectResult obj, RuntimeInfo info) {
		super(obj, info);
	}

	@Override
	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();
		try {
			initialize(ExportHelper.getTemplatePath(TabularCell.class.getName()));

			DSTabularCell cell = (DSTabularCell) dsObj;

			String objtype = "tabularcell";
			String dsid = ctx.getDSId(cell);
			int x = geom.getX();
			int y = geom.getY();
			int width = geom.getW();
			int height = geom.getH();
			String clazz = ctx.getCssName(cell);
			DSTemplatible temp = cell.getTemplate();
			// The instance name stays empty for cells whose template came from HTML parsing.
			String instName = "";
			if (!temp.isFromHTMLParse())
				instName = temp.getInstName();
			int startX = cell.getColumnIndex();
			int startY = cell.getRowIndex();
			int colSpan = cell.getColumnSpan();
			int rowSpan = cell.getRowSpan();
			String style = ExportHelper.getStyle(cell, ctx);

			// The fixed z-index of 1 is appended after the shared style and the rectangle.
			style += ExportHelper.wrapRectangle(x, y, width, height) + "z-index:1;";

			setProperty("cssClass", clazz);
			setProperty("instName", instName);
			setProperty("objType", objtype);
			setProperty("compType", String.valueOf(cell.getObjectType()));
			setProperty("dsId", dsid);
			setProperty("cssStyle", ExportHelper.wrapKeyValuePair("style", style, "="));

			// For ad hoc, non-RSD reports, "co" is the comma-joined string of 5, the start column,
			// start row, column span and row span. A cell at column 2, row 3 spanning 1x2 gives
			// "5,2,3,1,2". Here the template must be a JetRptTabularCell so that its cellId can be
			// read.
			if (ctx.isAdHoc() && !ctx.isRsd()) {
				JetRptTabularCell jetTabularCell = (JetRptTabularCell) cell.getTemplate();
				String CO = "";
				CO += 5;
				CO += ",";
				CO += startX;
				CO += ",";
				CO += startY;
				CO += ",";
				CO += colSpan;
				CO += ",";
				CO += rowSpan;
				setProperty("co", CO);
				setProperty("cellId", jetTabularCell.cellId.toString());
				setProperty("isRSZ", "TRUE");
			}

			RenderBuffer contentString = new RenderBuffer(1024);
			// Child output goes into its own buffer so it can be set as a single property before
			// the cell template is emitted.
			ExportHelper.RenderEachChild(cell, ctx, contentString, null, null);
			setProperty("cellContent", contentString.toString());

			// Only the bottom and right edges are 1px wide. On IE the box grows by one pixel each
			// way, so 80x20 becomes 81x21.
			if (ctx.hasContainerBorder()) {
                String cbcss = "position:absolute; border-top-width:0px; border-bottom-width:1px; border-left-width:0px; border-right-width:1px;" +
                        ExportHelper.wrapRectangle(x, y, ctx.isIE() ? width + 1 : width, ctx.isIE() ? height + 1 : height) +
                        "overflow:hidden; ";
				setProperty("containerBorder/cbcssStyle", cbcss);
			} else {
                viewLogic.getViewLogic("containerBorder").setVisible(false);
            }
			buf.append(toHTMLString());
		} catch (Exception e) {
			throw new WRException(589825, e, new String[] { getClass().getSimpleName() + "@"
					+ ((JRObjectResult) dsObj).getTemplate().getInstName() });
		} finally {
			super.afterRender();
		}
	}

	@Override
	public String getObjcType() {
		return null;
	}

}
