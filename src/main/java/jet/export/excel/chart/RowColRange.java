/*
 * Tracks a one-row or one-column run of cells on a named sheet, starting as one cell and growing
 * through merge.
 */
package jet.export.excel.chart;

class RowColRange
{
	private int beginRow;
	private int beginCol;
	private int endRow;
	private int endCol;
	
	private String sheetName;
	
	RowColRange(String sheetname, int r, int c)
	{
		beginRow = r;
		endRow = beginRow;
		beginCol = c;
		endCol = beginCol;
		sheetName = sheetname;
	}
	
	String getSheetName()
	{
		return sheetName;
	}
	
	/**
	 * Sheet names match ignoring case; a single cell may grow right or down, but a range spanning
	 * columns only grows right, and one spanning rows only down.
	 */
	boolean merge(String sheetname, int row, int col)
	{
		if(isNull())
			return false;
		if(!(sheetName.equalsIgnoreCase(sheetname)))
			return false;
		if(beginRow == endRow && beginRow == row)
		{
			if(col - 1 == endCol)
			{
				endCol = col;
				return true;
			}
			return false;
		}
		else if(beginCol == endCol && beginCol == col)
		{
			if(row - 1 == endRow)
			{
				endRow = row;
				return true;
			}
			return false;
		}
		else
			return false;
	}
	
	boolean isNull()
	{
		return sheetName == null;
	}
	
	int beginR()
	{
		return beginRow;
	}
	
	int beginC()
	{
		return beginCol;
	}
	
	int endR()
	{
		return endRow;
	}
	
	int endC()
	{
		return endCol;
	}
}
