/*
 * Renders a report table component as HTML by filling template properties and appending the
 * template output to a buffer. render sets position, style, border and ad hoc editing properties
 * and puts shared values into the context. It then either hands off to HorizontalTable or builds a
 * grid of cell wrappers. createCellsMatrix places each kept data-stream cell at its own grid
 * coordinates, and mergeCellsMatrix merges hidden rows and columns, compresses the grid and
 * recomputes spans. Each resulting row is then rendered by TableRow into the tableContent
 * property.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.PropertiesConstant;
import com.mirevo.web.service.Logger;

import java.awt.Color;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.report.table.JetRptNewTable;
import jet.util.Propertiable;

public class Table extends ComponentBase {
	public Table(JRObjectResult obj, RuntimeInfo info) {
		super(obj, info);
	}

	@Override
	public void render(RenderBuffer buf) throws WRException {
		// Paired with afterRender in the finally block, so the after step runs even when rendering
		// throws.
		super.beforeRender();
		try {
			initialize(ExportHelper.getTemplatePath(Table.class.getName()));
			DSTableObject table = (DSTableObject) dsObj;
			DSTemplatible jtable = table.getTemplate();
			int x = geom.getX();
			int y = geom.getY();
			int width = geom.getW();
			int height = geom.getH();
			String dsid = ctx.getDSId(table);

			String objtype = "tableobject";
			String instName = jtable.getInstName();
			String clazz = ctx.getCssName(table);
			RenderBuffer style = new RenderBuffer(1024);
			style.append(ExportHelper.getStyle(table, ctx));
			style.appendC("overflow", "hidden");
			style.appendC("z-index", getZIndex()).appendC("left", x + "px").appendC("top", y + "px");
			// The data-stream background colour is emitted only when the template lookup returns
			// null; when the template defines Background, no inline background-color is added
			// here.
			Propertiable background = PropertiesConstant.Get(jtable, "Background");
			if (background == null) {
				background = table.getPropertyByName("Background");
				if (background != null && (background.getObject() instanceof Color)) {
					String bgColor = ExportHelper.getColor((Color) background.getObject());
					style.appendC("background-color", bgColor);
				}
			}
			
			setProperty("instName", instName);
			setProperty("dsId", dsid);
			setProperty("cssClass", clazz);
			setProperty("objType", objtype);
			setProperty("compType", String.valueOf(table.getObjectType()));
			// The whole style string becomes a style=... key/value pair for the template.
			setProperty("cssStyle", ExportHelper.wrapKeyValuePair("style", style.toString(), "="));
			setProperty("blcolumns", ctx.getDCBLNames(table, instName));

			//the remaining properties only used in ad hoc
			if (ctx.isAdHoc() && !ctx.isRsd()) {
				String convertInfo = ctx.buildConvertInfo(table, jtable.getInstName());
				if (convertInfo != null) {
					setProperty("convert", convertInfo);
				} else {
					setProperty("convert", "");
				}
				setProperty("isRSZ", "TRUE");
				setProperty("isRSZX", "TRUE");
				setProperty("isRSZY", "TRUE");
				setProperty("isRSZB", "TRUE");
				setProperty("level", ExportHelper.prefixNaming("componentDiv"));
				// A template position of 2 marks the component as movable in ad hoc mode; every
				// other value gives FALSE.
				if (((JRObjectTemplate) table.getTemplate()).position.intValue() == 2) {
					setProperty("isCanMove", "TRUE");
				} else {
					setProperty("isCanMove", "FALSE");
				}
				setProperty("isHarizontal", String.valueOf(table.isHorizontal()));
			}

			// style
			String compCurrentStyle = "";
			// StyleFile wins over StyleName; when neither property exists the style name is the
			// empty string.
			Propertiable styleProp = table.getPropertyByName("StyleFile");
			if (styleProp != null) {
				compCurrentStyle = (String) styleProp.getObject();
			} else {
				styleProp = table.getPropertyByName("StyleName");
				compCurrentStyle = styleProp == null ? "" : (String) styleProp.getObject();
			}
			setProperty("styleName", ExportHelper.deleteStyleBracket(compCurrentStyle));

			// Border widths are read without null checks, so a missing property or a non-Number
			// value throws, and the catch below wraps it. They are converted to pixels so they can
			// be taken off the component size.
			int bTop = unit2pixel(((Number) table.getPropertyByName("border-top-width").getObject()).intValue());
			int bLeft = unit2pixel(((Number) table.getPropertyByName("border-left-width").getObject()).intValue());
			int bBottom = unit2pixel(((Number) table.getPropertyByName("border-bottom-width").getObject()).intValue());
			int bRight = unit2pixel(((Number) table.getPropertyByName("border-right-width").getObject()).intValue());

			int inlineSize = 0;
			if (jtable instanceof JetRptNewTable) {
				inlineSize = ((JetRptNewTable) jtable).getInLineHeaders().size();
			}
			// inlineSize and autoExpand are put into ctx before the horizontal branch, so
			// HorizontalTable and the row renderers can both read them.
			ctx.put("inlineSize", inlineSize);

			// Unboxing throws if AutoExpands holds null, which ends up as a WRException.
			boolean autoExpand = (Boolean) jtable.getPropertyByName("AutoExpands").getObject();
			ctx.put("autoExpand", autoExpand);

			if (table.isHorizontal()) {
				// Horizontal tables return before toHTMLString, so this component's own template
				// output is not appended; HorizontalTable writes into buf itself.
				new HorizontalTable(table, ctx).render(buf);
				return;
			}

			Matrix<CellWrapper> matrix = createCellsMatrix(table);
			matrix = mergeCellsMatrix(matrix);
			int rn = matrix.m;
			if (rn > 0) {
				// inner table area: component size minus its borders, overflow clipped
				RenderBuffer tabStyle = new RenderBuffer(256);
				// Example: width 200 with 1px left and right borders gives an inner width of 198.
				tabStyle.appendR(0, 0, width - bLeft - bRight, height - bTop - bBottom);
				tabStyle.appendC("overflow", "hidden");
				setProperty("tabStyle", tabStyle.toString());

				RenderBuffer tableContent = new RenderBuffer();
				ctx.put("isHorizontal", false);
				for (int i = 0; i < rn; i++) {
					List<CellWrapper> cells = matrix.getRowElements(i);
					// The row's cells travel through a ctx key that is overwritten on every
					// iteration, so TableRow has to read it during its own render call.
					ctx.put("DSTableCellWrappers", cells);
					new TableRow(null, ctx).render(tableContent);
				}
				setProperty("tableContent", tableContent.toString());
			} else {
				setProperty("tableContent", "");
			}
			
			buf.append(toHTMLString());
		} catch (Exception e) {
			// Any failure is wrapped with the class name and template instance name, falling back
			// to "null" when there is no object.
			throw new WRException(589825, e,
					new String[] { getClass().getSimpleName() + "@"
							+ (dsObj == null ? "null" : ((JRObjectResult) dsObj).getTemplate().getInstName()) });
		} finally {
			super.afterRender();
		}
	}

	/**
	 * Counts DSTableRow children, skipping any other child, and takes the widest extent as the
	 * last cell's grid x plus its column span. Example: a last cell at gridX 3 with colSpan 2
	 * gives 5. A row with no cells throws from get(-1).
	 */
	public static MxN getMxN(DSTableObject table) {
		MxN mxn = new MxN();
		Vector dsRows = table.getChildren();
		JRObjectResult obj;
		DSTableCell cell;
		int i, rn = dsRows.size();
		for (i = 0; i < rn; i++) {
			obj = (JRObjectResult) dsRows.get(i);
			if (obj instanceof DSTableRow) {
				mxn.m++;
				Vector cells = ((DSTableRow) obj).getChildren();
				cell = (DSTableCell) cells.get(cells.size() - 1);
				int tmp = cell.getGridX() + cell.getColSpan();
				mxn.n = tmp > mxn.n ? tmp : mxn.n;
			}
		}
		return mxn;
	}

	public static Matrix<CellWrapper> createCellsMatrix(DSTableObject table) {
		MxN mxn = getMxN(table);

		Logger.logI("Table::createCellsMatrix " + mxn.m + "x" + mxn.n);

		Matrix<CellWrapper> matrix = new Matrix<>(mxn.m, mxn.n);

		Vector dsRows = table.getChildren();
		JRObjectResult obj;
		DSTableRow row;
		DSTableCell cell;
		int m = 0, n = 0;
		int rn = dsRows.size();
		int j, cn = 0, i;
		for (i = 0; i < rn; i++) {
			obj = (JRObjectResult) dsRows.get(i);
			if (obj instanceof DSTableRow) {
				row = (DSTableRow) obj;
				Vector dsCells = row.getChildren();
				cn = dsCells.size();
				n = 0;
				for (j = 0; j < cn; j++) {
					cell = (DSTableCell) dsCells.get(j);
					CellWrapper cellWrapper = new CellWrapper(cell);
					Logger.logI("Table::createCellsMatrix::cell " + cellWrapper.toString());
					// A hidden cell that spans a single row or a single column is dropped, leaving
					// its slot null. Hidden cells with larger spans stay, so the merge step can
					// still account for them.
					if ((cellWrapper.rInvisible && cellWrapper.rowSpan == 1)
							|| (cellWrapper.cInvisible && cellWrapper.colSpan == 1)) {
						continue;
					}
					// Cells are placed by their own grid coordinates, not by loop position.
					matrix.setElement(cellWrapper.getGridY(), cellWrapper.getGridX(), cellWrapper);
					n++;
				}
				m++;
			}
		}
		return matrix;
	}

	public static Matrix<CellWrapper> mergeCellsMatrix(Matrix<CellWrapper> matrix) {
		List<CellWrapper> row, col;
		int i, m = matrix.m;
		int j, n;
		// Rows are checked before columns; the column pass reads matrix.n after the row merges
		// have run.
		for (i = 0; i < m; i++) {
			row = matrix.getRowElements(i);
			if (isRowInvisible(row)) {
				matrix.mergeRow(i);
			}
		}

		n = matrix.n;
		for (j = 0; j < n; j++) {
			col = matrix.getColCells(j);
			if (isColumnInvisible(col)) {
				matrix.mergeCol(j);
			}
		}

		// Compression happens before the spans are recomputed, so the indexes used below refer to
		// the compacted grid.
		matrix.compress();

		CellWrapper cell;
		int rn = matrix.m;
		int cn;
		for (i = 0; i < rn; i++) {
			cn = matrix.n;
			for (j = 0; j < cn; j++) {
				cell = matrix.getElement(i, j);
				if (cell != null) {
					// Only cells that still carry a span greater than 1 get a recomputed span.
					if (cell.rowSpan > 1) {
						computeRowSpan(matrix, cell, i);
					}
					if (cell.colSpan > 1) {
						computeColSpan(matrix, cell, j);
					}
				}
			}
		}
		return matrix;
	}

	private static void computeRowSpan(Matrix<CellWrapper> matrix, CellWrapper cell, int rowIndex) {
		int rowSpan = 1;
		int rn = matrix.m;
		int i;
		// The span grows downward until a row whose largest grid y reaches the cell's rowRange.
		// Example: rowRange 5 and following rows with max gridY 3, 4, 5 give a span of 3.
		for (i = rowIndex + 1; i < rn; i++) {
			if (cell.rowRange <= findMaxRowGridY(matrix.getRowElements(i))) {
				break;
			}
			rowSpan++;
		}
		cell.rowSpan = rowSpan;
	}

	private static void computeColSpan(Matrix<CellWrapper> matrix, CellWrapper cell, int colIndex) {
		int colSpan = 1;
		int cn = matrix.n;
		int j;
		// Every later column whose largest grid x is below colRange adds one, and the loop does
		// not stop early. Example: colRange 4 and columns with max gridX 2, 3, 6 give a span of 3.
		for (j = colIndex + 1; j < cn; j++) {
			if (cell.colRange > findMaxColGridX(matrix.getColCells(j))) {
				colSpan++;
			}
		}
		cell.colSpan = colSpan;
	}

	private static boolean isRowInvisible(List<CellWrapper> row) {
		// A row with no non-null visible cell, including an empty list, counts as invisible.
		boolean invisible = true;
		int cn = row.size();
		int j;
		for (j = 0; j < cn; j++) {
			CellWrapper cell = row.get(j);
			if (cell != null && !cell.rInvisible && !cell.rInvisible) {
				invisible = false;
				break;
			}
		}
		return invisible;
	}

	/**
	 * Null slots are ignored; an all-null or empty row yields 0.
	 */
	private static int findMaxRowGridY(List<CellWrapper> row) {
		CellWrapper cell;
		int gridY = 0;
		int tmp;
		int cn = row.size();
		int j;
		for (j = 0; j < cn; j++) {
			cell = row.get(j);
			if (cell != null) {
				tmp = cell.getGridY();
				gridY = tmp > gridY ? tmp : gridY;
			}
		}
		return gridY;
	}

	private static boolean isColumnInvisible(List<CellWrapper> col) {
		// An empty column, or one holding only nulls, counts as invisible.
		boolean invisible = true;
		int cn = col.size();
		int j;
		for (j = 0; j < cn; j++) {
			CellWrapper cell = col.get(j);
			if (cell != null && !cell.cInvisible && !cell.cInvisible) {
				invisible = false;
				break;
			}
		}
		return invisible;
	}

	/**
	 * Returns 0 when every slot is null.
	 */
	private static int findMaxColGridX(List<CellWrapper> col) {
		CellWrapper cell;
		int gridX = 0;
		int tmp;
		int cn = col.size();
		int j;
		for (j = 0; j < cn; j++) {
			cell = col.get(j);
			if (cell != null) {
				tmp = cell.getGridX();
				gridX = tmp > gridX ? tmp : gridX;
			}
		}
		return gridX;
	}

	/**
	 * Matches the objType value that render sets on the template.
	 */
	@Override
	public String getObjcType() {
		return "tableobject";
	}
}
