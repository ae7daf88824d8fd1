/*
 * Builds a table's groups and logic rows in child order and hands them out once through
 * hasMoreChild and nextChild. The constructor picks a tool by format type. It skips compressed
 * header rows while summing their size, builds every other row through the tool, and tracks how
 * far any cell reaches across the grid. It then lets all rows drop the columns they flag.
 */
package jet.export.relayout.table.imp;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSGroup;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.ExportingInfo;

/**
 * The visible rows of a table: rows the format leaves out are dropped and the rows after them
 * move up, a row that takes no space continues into the next one, and columns whose cells take
 * no space are removed.
 */
public class RowTable extends VisibleRowTable {
    private List<LogicObj> objects = new ArrayList<LogicObj>();
    private int next = 0;
    private boolean horizontal;

    public RowTable(DSTableObject table, ExportingInfo exportingInfo, byte type) {
        horizontal = table.isHorizontal();
        // Type 1, 5 and 6 each get their own tool; any other value gets the all-format one.
        BaseTool tool = type == 1 ? new ExcelTool(exportingInfo)
                : type == 5 ? new HtmlTool(exportingInfo)
                : type == 6 ? new PdfTool(exportingInfo) : new AllFormatTool(exportingInfo);
        tool.setBegin(table.getIsFirstTable());
        List<LogicRowImp> rows = new ArrayList<LogicRowImp>();
        int reduce = 0;
        int colCount = 0;
        Vector children = table.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof DSGroup) {
                objects.add(new LogicGroupImp((DSGroup) child));
            } else if (child instanceof DSTableRow) {
                DSTableRow dsRow = (DSTableRow) child;
                // Size along the direction the rows stack: width in a horizontal table, height
                // otherwise.
                int size = horizontal ? dsRow.getWidth() : dsRow.getHeight();
                // A compressed header row is left out, and its size adds to reduce. Every later
                // row receives that sum so it can move up by the space of all rows dropped before
                // it. For example, dropped headers of 20 and 30 give later rows a reduce of 50.
                if (dsRow.isTableHeader() && tool.isCompressRow(dsRow)) {
                    reduce += size;
                    continue;
                }
                LogicRowImp row = (LogicRowImp) tool.crateLogicRow(dsRow,
                        size <= 0 && dsRow.getChildren().size() > 0, horizontal);
                row.setReduce(reduce);
                for (int k = 0; k < row.size(); k++) {
                    CellWrapper cell = row.cells.get(k);
                    // colCount ends one past the last grid column any cell covers: a cell at
                    // column 3 spanning 2 gives 5.
                    colCount = Math.max(colCount, cell.getColIndex(horizontal) + cell.getColSpan());
                }
                rows.add(row);
                objects.add(row);
            }
        }
        removeHiddenColumns(rows, colCount);
    }

    private void removeHiddenColumns(List<LogicRowImp> rows, int colCount) {
        // Each row marks columns in flag; the marked indexes are gathered in ascending order and
        // passed to every row, or null when none is marked.
        boolean[] flag = new boolean[colCount];
        for (int i = 0; i < rows.size(); i++)
            rows.get(i).getNullColumnFlag(flag);
        int n = 0;
        for (int i = 0; i < flag.length; i++)
            if (flag[i])
                n++;
        int[] cols = new int[n];
        for (int i = 0, k = 0; i < flag.length; i++)
            if (flag[i])
                cols[k++] = i;
        for (int i = 0; i < rows.size(); i++)
            rows.get(i).removeNullCol(n == 0 ? null : cols);
    }

    public boolean hasMoreChild() {
        return next < objects.size();
    }

    public LogicObj nextChild() {
        return objects.get(next++);
    }

    public boolean isHorTable() {
        return horizontal;
    }
}
