/*
 * Turns a data-stream table into a list of positioned RowImp rows and hands them out one at a
 * time. initial must run first: it picks a PDF or general tool by format, collects layout rows
 * through RemoveGroupTool and fills each row with its cells. hasMoreChild and nextChild then walk
 * the list.
 */
package jet.export.relayout.table.imp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.export.relayout.table.DrawingTable;
import jet.export.relayout.table.Row;
import jet.export.relayout.table.Tool;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.ExportingInfo;
import jet.util.Propertiable;

public class ExpandTable extends DrawingTable
{
	private List<RowImp> rows = new ArrayList<RowImp>();
	private Tool tool;
	private int nextIndex = 0;

	public void initial(DSTableObject dsTable, ExportingInfo exportingInfo,
			byte format) throws IOException
	{
		if (format == 0)
			tool = new PdfTool(exportingInfo);
		else
			tool = new AllFormatTool(exportingInfo);

		// AutoExpands defaults to false when the property is missing, and horizontal tables never
		// expand.
		boolean isExpand = false;
		Propertiable prop = dsTable.getPropertyByName("AutoExpands");
		if (prop != null)
			isExpand = ((Boolean) (prop.getObject())).booleanValue();
		if (dsTable.isHorizontal())
			isExpand = false;
		VisibleRowTable table;
		// Format 0 builds the visible rows in mode 6; every other format uses mode 0.
		if (format == 0)
			table = VisibleRowTable.getInstance(dsTable, exportingInfo,
					(byte) 6);
		else
			table = VisibleRowTable.getInstance(dsTable, exportingInfo,
					(byte) 0);
		RemoveGroupTool removeGroupTool = new RemoveGroupTool();
		List layoutRows = removeGroupTool.getRows(table, (byte) 0,
				exportingInfo, tool);
		fillRows(layoutRows, isExpand);
	}

	private void fillRows(List layoutRows, boolean isExpand)
			throws
			IOException
	{
		for (int i = 0; i < layoutRows.size(); i++)
		{
			RowLayout row = (RowLayout) (layoutRows.get(i));
			row.produceCells(isExpand);
			DSTableRow dsr = row.getDSRow();
			RowImp rectRow = new RowImp(row.getX(), row.getY(),
					row.getWidth(), row.getHeight());
			rectRow.setDsRow(dsr, tool);
			for (int k = 0; k < row.size(); k++)
				rectRow.addCell(row.getRectCell(k));
			rows.add(rectRow);
			row = null;
		}
	}

	public boolean hasMoreChild()
	{
		return nextIndex < rows.size();
	}

	/**
	 * nextIndex is never reset, so the rows can be walked only once; calling this past the end
	 * throws IndexOutOfBoundsException.
	 */
	public Row nextChild()
	{
		return (Row) (rows.get(nextIndex++));
	}
}
