/*
 * Lays out a crosstab report. It reads the crosstab's header, text and aggregate children, keeps
 * per-level sizes in flat arrays, then writes each child's position and size back and resizes the
 * crosstab. The constructor copies the layout flags from the crosstab and runs loadFieldInfos,
 * which collects field infos, calls computeSizes to read the children's current sizes into
 * rowWidths, columnHeights, cellWidths and cellHeights, and then calls layoutFields to place
 * everything. Later, the size setters edit those arrays, and changeSize reruns one or both steps.
 * The layout flag setters only store values, so they take effect at the next changeSize.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetString;
import jet.report.ide.CTHdFldInfo;
import jet.report.ide.CTSumFldInfo;

public class APICrossTabController
{
	// Report to report components.
	private JetRptCTCrossTab crossTab = null;
	/**
	 * One more than the largest column header depth found. Aggregate xdepth runs from 0 to this
	 * value, so the cell width and position arrays hold columnHeaderLevels + 1 groups.
	 */
	private int columnHeaderLevels = 0;
	/**
	 * One more than the largest row header depth found. Aggregate ydepth runs from 0 to this
	 * value.
	 */
	private int rowHeaderLevels	 = 0;
	/**
	 * One more than the largest aggregate index. An index with no child leaves a null entry in
	 * summaryInfo and aggInfos.
	 */
	private int summaryFieldCount = 0;

	// Temp data to layout report to construct
	private int[] rowWidths;
	private int[] columnHeights;
	/**
	 * Flat tables of cell sizes. How many slots each xdepth or ydepth owns depends on
	 * verticalLayout and on summary wrapping, as computeSizes shows.
	 */
	private int[] cellWidths;
	private int[] cellHeights;
	private Vector<CTHdFldInfo> columnInfo;
	private Vector<CTHdFldInfo> rowInfo;
	private Vector<CTSumFldInfo> summaryInfo;
	private Vector<JetRptCTAggInfo> aggInfos;
	private int pendingActions = 0;

	// Report properties to construct
	private boolean verticalLayout;
	private boolean onLeft;
	private boolean onTop;
	private boolean repeatRowHeader;
	private boolean avoidOrphanHeader;
	/**
	 * Largest number of summaries in one group. Wrapping applies only when this is positive and
	 * smaller than summaryFieldCount; otherwise all summaries lie in one line.
	 */
	private int boundaryValue;
	/**
	 * Number of summary groups. For example, 5 summaries with boundary 2 give divideRoundUp(5, 2)
	 * = 3.
	 */
	private int layoutSummaryCount = 0;
	
	// layout result to construct.
	// * int [] cellWidths;
	// * int [] cellHeights;
	// * int [] columnHeights;
	// * int [] rowWidths;
	// * resize crosstab report to fit fields.

	// action flags
	public static final int PAINT					= 0;
	/**
	 * The nonzero flags are distinct bits (1, 2, 4), and PAINT is zero, so one int can hold
	 * several flags at once.
	 */
	public static final int RECREATE_DATASTREAM 	= 1;
	public static final int RELOAD_DATASOURCE		= 2;
	public static final int DATASOURCE_ERROR		= 4;

	/**
	 * Constructor
	 */
	public APICrossTabController(JetRptCTCrossTab crosstab)
	{
		// The flags must be copied before loadFieldInfos because computeSizes and layoutFields
		// read them. Building a controller therefore already moves every child and resizes the
		// crosstab.
		crossTab = crosstab;
		verticalLayout = crosstab.verticalLayout.get();
		boundaryValue = crosstab.boundaryValue.get();
		onTop = crosstab.rowTotalOnTop.get();
		onLeft = crosstab.columnTotalOnLeft.get();
		repeatRowHeader = crosstab.repeatRowHeader.get();
		avoidOrphanHeader = crosstab.avoidOrphanHeader.get();
		loadFieldInfos();
	}

	/**
	 * Load field information, header, column, summary.
	 */
	private void loadFieldInfos()
	{
		columnInfo = new Vector<CTHdFldInfo>();
		rowInfo = new Vector<CTHdFldInfo>();
		summaryInfo = new Vector<CTSumFldInfo>();
		aggInfos = new Vector<JetRptCTAggInfo>();

		Vector<?> children = crossTab.getChildren();

		for (int i = 0; i < children.size(); i++)
		{
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptCTHdDBField)
			{
				// Create info object for JetRptCTHdDBField
				JetRptCTHdDBField dbField = (JetRptCTHdDBField)obj;
				boolean isXheader = dbField.isXheader.get();
				CTHdFldInfo info = new CTHdFldInfo(((JetString)dbField.nameToProperty("ColumnName")).toUnitString(), isXheader);
				info.sortOrder = dbField.sortOrder.get();
				info.bgColor = dbField.bgColor.get();
				int depth = dbField.depth.get();
				if (isXheader)
				{
					if (depth >= columnHeaderLevels)
					{
						columnHeaderLevels = depth + 1;
						// setSize pads with nulls, so children may arrive in any depth order. For
						// example, depths 2 then 0 give size 3, and slot 1 stays null unless some
						// child has depth 1.
						columnInfo.setSize(columnHeaderLevels);
					}
					columnInfo.setElementAt(info, depth);	// Always insert, no matter it is null or not.
				}
				else
				{
					if (depth >= rowHeaderLevels)
					{
						rowHeaderLevels = depth + 1;
						rowInfo.setSize(rowHeaderLevels);
					}
					rowInfo.setElementAt(info, depth);	// Always insert, no matter it is null or not.
				}
			}
			else if (obj instanceof JetRptCTAggInfo)
			{
				JetRptCTAggInfo info = (JetRptCTAggInfo)obj;
				CTSumFldInfo si = new CTSumFldInfo(info.field.toUnitString(), info.aggFunc.get());
				int index = info.index.get();
				if (index >= summaryFieldCount)
				{
					summaryFieldCount = index + 1;
					// Both vectors grow together, so one index addresses the same summary in each.
					summaryInfo.setSize(summaryFieldCount);
					aggInfos.setSize(summaryFieldCount);
				}
				summaryInfo.setElementAt(si, index);	// Always insert, no matter it is null or not.
				aggInfos.setElementAt(info, index);
			}
		}
		
		// A boundary of zero or less means no wrapping, so each summary is its own group.
		if (boundaryValue > 0)
		{
			layoutSummaryCount = divideRoundUp(summaryFieldCount, boundaryValue);
		}
		else
		{
			layoutSummaryCount = summaryFieldCount;
		}
		
		// computeSizes must run first, because layoutFields only reads the size arrays it fills.
		computeSizes();
		
		// Layout all fields.
		layoutFields();
	}

	/**
	 * Field information collected from the children of the crosstab report.
	 */
	public Vector<CTHdFldInfo> getColumnInfo() { return columnInfo; }
	/**
	 * Like getColumnInfo, these return the controller's own vectors, not copies.
	 */
	public Vector<CTHdFldInfo> getRowInfo() { return rowInfo; }
	public Vector<CTSumFldInfo> getSummaryInfo() { return summaryInfo; }

	/**
	 * Change the style(size or position) of crosstab report and all of dbfields in it.
	 */
	void changeSize(boolean needChangeSizeInfo, boolean needChangeSize)
	{
		// Recomputing rereads the children's current sizes and overwrites any values set through
		// setColumnHeight and the other setters. Passing only needChangeSize applies those setter
		// values without rereading them.
		if (needChangeSizeInfo || needChangeSize)
		{
			if (needChangeSizeInfo)
				computeSizes();
			if (needChangeSize)
				layoutFields();
		}
	}

	/**
	 * Returns the pending action flags and clears them.
	 */
	int actionDone()
	{
		// Reading the flags also clears them, so a second call returns 0 until new flags are
		// added.
		int rFlag = pendingActions;
		pendingActions = 0;
		return rFlag;
	}

	/**
	 * The value is used only at the next layoutFields. A depth at or beyond the array length
	 * throws ArrayIndexOutOfBoundsException.
	 */
	void setColumnHeight(int depth, int height)
	{
		if (columnHeights[depth] != height)
		{
			columnHeights[depth] = height;
		}
	}

	/**
	 * Same as setColumnHeight, for row header bands.
	 */
	void setRowWidth(int depth, int width)
	{
		if (rowWidths[depth] != width)
		{
			rowWidths[depth] = width;
		}
	}

	void setCellHeight(int ydepth, int index, int height)
	{
		// Uses the same slot mapping as computeSizes. For example, with vertical layout, 5
		// summaries, boundary 2 and ydepth 1, index 3 writes slot 1*2 + 3%2 = 3.
		if (verticalLayout)
		{
			if (boundaryValue > 0 && boundaryValue < summaryFieldCount)
			{
				if (cellHeights[ydepth * boundaryValue + (index % boundaryValue)] != height)
				{
					cellHeights[ydepth * boundaryValue + (index % boundaryValue)] = height;
				}
			}
			else
			{
				if (cellHeights[ydepth * summaryFieldCount + index] != height)
				{
					cellHeights[ydepth * summaryFieldCount + index] = height;
				}
			}
		}
		else
		{
			if (boundaryValue > 0 && boundaryValue < summaryFieldCount)
			{
				// In horizontal wrapped mode, each group row has one height. With 5 summaries and
				// boundary 2, index 3 is in row 3/2 = 1, so ydepth 1 writes slot 1*3 + 1 = 4.
				if (cellHeights[ydepth * divideRoundUp(summaryFieldCount, boundaryValue) + (index / boundaryValue)] != height)
				{
					cellHeights[ydepth * divideRoundUp(summaryFieldCount, boundaryValue) + (index / boundaryValue)] = height;
				}
			}
			else
			{
				// In horizontal unwrapped mode, all summaries in a row cell share one height, so
				// index is ignored.
				if (cellHeights[ydepth] != height)
				{
					cellHeights[ydepth] = height;
				}
			}
		}
	}

	void setCellWidth(int xdepth, int index, int width)
	{
		if (verticalLayout)
		{
			if (boundaryValue > 0 && boundaryValue < summaryFieldCount)
			{
				// In vertical wrapped mode, each group column has one width. With 5 summaries and
				// boundary 2, index 4 is in column 2, so xdepth 0 writes slot 2.
				if (cellWidths[xdepth * divideRoundUp(summaryFieldCount, boundaryValue) + (index / boundaryValue)] != width)
				{
					cellWidths[xdepth * divideRoundUp(summaryFieldCount, boundaryValue) + (index / boundaryValue)] = width;
				}
			}
			else
			{
				// In vertical unwrapped mode, summaries are stacked in one column, so each xdepth
				// has a single width and index is ignored.
				if (cellWidths[xdepth] != width)
				{
					cellWidths[xdepth] = width;
				}
			}
		}
		else
		{
			if (boundaryValue > 0 && boundaryValue < summaryFieldCount)
			{
				if (cellWidths[xdepth * boundaryValue + index % boundaryValue] != width)
				{
					cellWidths[xdepth * boundaryValue + index % boundaryValue] = width;
				}
			}
			else
			{
				if (cellWidths[xdepth * summaryFieldCount + index] != width)
				{
					cellWidths[xdepth * summaryFieldCount + index] = width;
				}
			}
		}
	}

	/**
	 * Compute the width and height info according to the info of layout object.
	 */
	private void computeSizes()
	{
		// Reallocates the size arrays for the current level counts and layout mode, then fills
		// them from the children's current sizes. Vertical layout stacks summaries inside a cell:
		// each ydepth owns one height slot per summary, or per position within a group when
		// wrapped, and each xdepth owns one width slot, or one per group column when wrapped.
		// Horizontal layout is the transpose. Any slot that no child sets stays 0.
		Vector<?> children = crossTab.getChildren();

		// At least one slot each, so a side with no header levels still has room for its depth-0
		// text field.
		rowWidths = new int[rowHeaderLevels > 0 ? rowHeaderLevels : 1];
		columnHeights = new int[columnHeaderLevels > 0 ? columnHeaderLevels : 1];

		if (verticalLayout)
		{
			if (boundaryValue > 0 && boundaryValue < summaryFieldCount)
			{
				// For example, 2 column levels, 2 row levels, 5 summaries and boundary 2 in
				// vertical layout give 3*3 = 9 width slots and 3*2 = 6 height slots.
				cellWidths = new int[(columnHeaderLevels + 1) * divideRoundUp(summaryFieldCount, boundaryValue)];
				cellHeights = new int[(rowHeaderLevels + 1) * boundaryValue];
			}
			else
			{
				cellWidths = new int[(columnHeaderLevels + 1)];
				cellHeights = new int[(rowHeaderLevels + 1) * summaryFieldCount];
			}
		}
		else
		{
			if (boundaryValue > 0 && boundaryValue < summaryFieldCount)
			{
				// This is the transpose of the vertical wrapped case: boundaryValue width slots
				// per xdepth, and one height slot per group row per ydepth.
				cellWidths = new int[(columnHeaderLevels + 1) * boundaryValue];
				cellHeights = new int[(rowHeaderLevels + 1) * divideRoundUp(summaryFieldCount, boundaryValue)];				
			}
			else
			{
				cellWidths = new int[(columnHeaderLevels + 1) * summaryFieldCount];
				cellHeights = new int[rowHeaderLevels + 1];
			}
		}

		for (int i = 0; i < children.size(); i++)
		{
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptCTHdDBField)
			{
				JetRptCTHdDBField dbField = (JetRptCTHdDBField)obj;
				int depth = dbField.depth.get();
				if (dbField.isXheader.get())
				{
					// The depths come from the same children that set the level counts in
					// loadFieldInfos, so they stay in range of the arrays.
					columnHeights[depth] = dbField.height.get();
				}
				else
				{
					rowWidths[depth] = dbField.width.get();
				}
			}
			else if (obj instanceof JetRptCTHdTextField)
			{
				JetRptCTHdTextField txtField = (JetRptCTHdTextField)obj;
				int depth = txtField.depth.get();
				// Only depth-0 text fields give their size to a header band, and only when that side
				// has at most one level. Otherwise they span several bands, so their size is not a
				// single band's size.
				if (depth == 0)
				{
					if (txtField.isXheader.get())
					{
						if (columnHeaderLevels <= 1)
							columnHeights[depth] = txtField.height.get();
					}
					else
					{
						if (rowHeaderLevels <= 1)
							rowWidths[depth] = txtField.width.get();
					}
				}
			}
			else if (obj instanceof JetRptCTAggField)
			{
				JetRptCTAggField aggField = (JetRptCTAggField)obj;
				int index = aggField.index.get();
				int xdepth = aggField.xdepth.get();
				int ydepth = aggField.ydepth.get();
				if (verticalLayout)
				{
					if (boundaryValue > 0 && boundaryValue < summaryFieldCount)
					{
						// Only aggregates at xdepth 0 supply heights, and only those at ydepth 0
						// supply widths. The other aggregates at the same depth share those slots.
						if (xdepth == 0)
						{
							cellHeights[ydepth * boundaryValue + index % boundaryValue] = aggField.height.get();
						}
						if (ydepth == 0)
						{
							cellWidths[xdepth * divideRoundUp(summaryFieldCount, boundaryValue) + index / boundaryValue] = aggField.width.get();
						}
					}
					else
					{
						if (xdepth == 0)
						{
							cellHeights[ydepth * summaryFieldCount + index] = aggField.height.get();
						}
						// In a vertical unwrapped cell, all summaries share one width, so only
						// index 0 supplies it.
						if (ydepth == 0 && index == 0)
						{
							cellWidths[xdepth] = aggField.width.get();
						}
					}
				}
				else
				{
					if (boundaryValue > 0 && boundaryValue < summaryFieldCount)
					{
						if (xdepth == 0)
						{
							cellHeights[ydepth * divideRoundUp(summaryFieldCount, boundaryValue) + index / boundaryValue] = aggField.height.get();
						}
						if (ydepth == 0)
						{
							cellWidths[xdepth * boundaryValue + index % boundaryValue] = aggField.width.get();
						}
					}
					else
					{
						if (ydepth == 0)
						{
							cellWidths[xdepth * summaryFieldCount + index] = aggField.width.get();
						}
						// In a horizontal unwrapped cell, all summaries share one height, so only
						// index 0 supplies it.
						if (xdepth == 0 && index == 0)
						{
							cellHeights[ydepth] = aggField.height.get();
						}
					}
				}
			}
		}
	}

	/**
	 * Layout all of fields in report and resize the report.
	 */
	private void layoutFields()
	{
		int xGap = crossTab.hGap.get();
		int yGap = crossTab.vGap.get();

		// xOfCell[k] and yOfCell[k] hold the left and top edges of the aggregate cells at xdepth
		// and ydepth k.
		int[] xOfCell = new int[columnHeaderLevels + 1];
		int[] yOfCell = new int[rowHeaderLevels + 1];

		// Compute x,y coordinates of each cell
		xOfCell[columnHeaderLevels] = xGap;

		// With totals on the left, depth 0 comes first after the row headers and each deeper level
		// lies to the right of the one before. Otherwise the deepest level is leftmost and depth 0
		// is rightmost.
		if (onLeft)
		{
			for (int i = 0; i < rowWidths.length; i++)
			{
				xOfCell[0] += (rowWidths[i] + xGap * 2);
			}

			// When columnHeaderLevels is 0, xOfCell[0] is the same slot set to xGap above, so the
			// row header widths are added after that gap.
			for (int i = 1; i <= columnHeaderLevels; i++)
			{
				if (verticalLayout)
				{
					if (boundaryValue > 0 && boundaryValue < summaryFieldCount)
					{
						xOfCell[i] = xOfCell[i - 1];
						for(int j = 0; j < divideRoundUp(summaryFieldCount, boundaryValue); j++)
						{
							xOfCell[i] += cellWidths[(i - 1) * divideRoundUp(summaryFieldCount, boundaryValue) + j];
						}
						xOfCell[i] += (2*xGap);
					}
					else
					{
						xOfCell[i] = xOfCell[i - 1] + cellWidths[i -1] + 2*xGap;
					}
				}
				else
				{
					if (boundaryValue > 0 && boundaryValue < summaryFieldCount)
					{
						xOfCell[i] = xOfCell[i - 1];
						for(int j = 0; j < boundaryValue; j++)
						{
							xOfCell[i] += cellWidths[(i - 1) * boundaryValue + j];
						}
						xOfCell[i] += (2*xGap);
					}
					else
					{
						xOfCell[i] = xOfCell[i - 1] + 2*xGap;
						for(int j = 0; j < summaryFieldCount; j++)
						{
							xOfCell[i] += cellWidths[(i - 1) * summaryFieldCount + j];
						}
					}
				}
			}
		}
		else
		{
			// Example, horizontal unwrapped: 1 column level, 2 summaries, xGap 2, rowWidths [50]
			// and cellWidths [30,30,40,40] give xOfCell[1] = 2+50+4 = 56 and xOfCell[0] =
			// 56+4+40+40 = 140.
			for (int i = 0; i < rowWidths.length; i++)
			{
				xOfCell[columnHeaderLevels] += (rowWidths[i] + xGap * 2);
			}

			// The loop runs downward, so each level is placed from the level to its left, which is
			// already computed.
			for (int i = columnHeaderLevels; --i >= 0; )
			{
				if (verticalLayout)
				{
					if (boundaryValue > 0 && boundaryValue < summaryFieldCount)
					{
						xOfCell[i] = xOfCell[i + 1];
						for(int j = 0; j < divideRoundUp(summaryFieldCount, boundaryValue); j++)
						{
							xOfCell[i] += cellWidths[(i + 1) * divideRoundUp(summaryFieldCount, boundaryValue) + j];
						}
						xOfCell[i] += (2*xGap);
					}
					else
					{
						xOfCell[i] = xOfCell[i + 1] + cellWidths[i + 1] + 2*xGap;
					}
				}
				else
				{
					if (boundaryValue > 0 && boundaryValue < summaryFieldCount)
					{
						xOfCell[i] = xOfCell[i + 1];
						for(int j = 0; j < boundaryValue; j++)
						{
							xOfCell[i] += cellWidths[(i + 1) * boundaryValue + j];
						}
						xOfCell[i] += (2*xGap);
					}
					else
					{
						xOfCell[i] = xOfCell[i + 1] + 2*xGap;
						for(int j = 0; j < summaryFieldCount; j++)
						{
							xOfCell[i] += cellWidths[(i + 1) * summaryFieldCount + j];
						}
					}				
				}
			}
		}

		yOfCell[rowHeaderLevels] = yGap;

		if (onTop)
		{
			for (int i = 0; i < columnHeights.length; i++)
			{
				yOfCell[0] += (columnHeights[i] + yGap * 2);
			}
			// With totals on top, one extra yGap separates the column headers from the first cell
			// row.
			yOfCell[0] += yGap;

			for (int i = 1; i <= rowHeaderLevels; i++)
			{
				if (verticalLayout)
				{
					if (boundaryValue > 0 && boundaryValue < summaryFieldCount)
					{
						yOfCell[i] = yOfCell[i - 1] + 2*yGap;
						for(int j = 0; j < boundaryValue; j++)
						{
							yOfCell[i] += cellHeights[(i - 1) * boundaryValue + j];
						}
					}
					else
					{
						yOfCell[i] = yOfCell[i - 1] + 2*yGap;
						for(int j = 0; j < summaryFieldCount; j++)
						{
							yOfCell[i] += cellHeights[(i - 1) * summaryFieldCount + j];
						}					
					}
				}
				else
				{
					if (boundaryValue > 0 && boundaryValue < summaryFieldCount)
					{
						yOfCell[i] = yOfCell[i - 1] + 2*yGap;
						for(int j = 0; j < divideRoundUp(summaryFieldCount, boundaryValue); j++)
						{
							yOfCell[i] += cellHeights[(i - 1) * divideRoundUp(summaryFieldCount, boundaryValue) + j];
						}
					}
					else
					{
						yOfCell[i] = yOfCell[i - 1] + cellHeights[i - 1] + 2*yGap;
					}
				}
			}
		}
		else
		{
			for (int i = 0; i < columnHeights.length; i++)
			{
				yOfCell[rowHeaderLevels] += (columnHeights[i] + yGap * 2);
			}

			// The loop runs downward, so each row level is placed below the deeper level that is
			// already positioned.
			for (int i = rowHeaderLevels; --i >= 0; )
			{
				if (verticalLayout)
				{
					if (boundaryValue > 0 && boundaryValue < summaryFieldCount)
					{
						yOfCell[i] = yOfCell[i + 1] + 2*yGap;
						for(int j = 0; j < boundaryValue; j++)
						{
							yOfCell[i] += cellHeights[(i + 1) * boundaryValue + j];
						}
					}
					else
					{
						yOfCell[i] = yOfCell[i + 1] + 2*yGap;
						for(int j = 0; j < summaryFieldCount; j++)
						{
							yOfCell[i] += cellHeights[(i + 1) * summaryFieldCount + j];
						}
					}
				}
				else
				{
					if (boundaryValue > 0 && boundaryValue < summaryFieldCount)
					{
						yOfCell[i] = yOfCell[i + 1] + 2*yGap;
						for(int j = 0; j < divideRoundUp(summaryFieldCount, boundaryValue); j++)
						{
							yOfCell[i] += cellHeights[(i + 1) * divideRoundUp(summaryFieldCount, boundaryValue) + j];
						}
					}
					else
					{
						yOfCell[i] = yOfCell[i + 1] + cellHeights[i + 1] + 2*yGap;
					}				
				}
			}
		}

		// Second pass: every text, header and aggregate child gets x, y, width and height from the
		// arrays above. Children of other types are left untouched.
		Vector<?> children = crossTab.getChildren();

		for (int i = 0; i < children.size(); i++)
		{
			// Compute x, y, w, h
			int x = 0;
			int y = 0;
			int w = 0;
			int h = 0;

			Object child = children.elementAt(i);
			if (child instanceof JetRptCTHdTextField)
			{
				JetRptCTHdTextField txtField = (JetRptCTHdTextField)child;
				int depth = txtField.depth.get();
				boolean isXheader = txtField.isXheader.get();

				if (isXheader)
				{
					// A column text field sits over the aggregate cells of its xdepth and spans
					// its own header band plus every deeper band. Example: bands [20,15] with yGap
					// 2 give depth 0 y=2, h=20+15+4=39, and depth 1 y=2+20+4=26, h=15.
					if (verticalLayout)
					{
						if (boundaryValue > 0 && boundaryValue < summaryFieldCount)
						{
							x = xOfCell[depth];
							for(int k = 0; k < divideRoundUp(summaryFieldCount, boundaryValue); k++)
							{
								w += cellWidths[depth * divideRoundUp(summaryFieldCount, boundaryValue) + k];
							}
							y = yGap;
							h = columnHeights[depth];

							for (int j = 0; j < columnHeaderLevels; j++)
							{
								if (j < depth)
								{
									y += columnHeights[j] + 2 * yGap;
								}
								else if (j != depth)
								{
									h += columnHeights[j] + 2 * yGap;
								}
							}
						}
						else
						{
							x = xOfCell[depth];
							w = cellWidths[depth];
							y = yGap;
							h = columnHeights[depth];

							for (int j = 0; j < columnHeaderLevels; j++)
							{
								if (j < depth)
								{
									y += columnHeights[j] + 2*yGap;
								}
								else if (j != depth)
								{
									h += columnHeights[j] + 2*yGap;
								}
							}
						}
					}
					else
					{
						if (boundaryValue > 0 && boundaryValue < summaryFieldCount)
						{
							x = xOfCell[depth];
							h = columnHeights[depth];
							y = yGap;
							for(int k = 0; k < boundaryValue; k++)
							{
								w += cellWidths[depth * boundaryValue + k];
							}

							for (int j = 0; j < columnHeaderLevels; j++)
							{
								if (j < depth)
								{
									y += columnHeights[j] + 2 * yGap;
								}
								else if (j != depth)
								{
									h += columnHeights[j] + 2 * yGap;
								}
							}
						}
						else
						{
							x = xOfCell[depth];
							h = columnHeights[depth];
							y = yGap;
							for(int j = 0; j < summaryFieldCount; j++)
							{
								w += cellWidths[depth * summaryFieldCount + j];
							}

							for (int j = 0; j < columnHeaderLevels; j++)
							{
								if (j < depth)
								{
									y += columnHeights[j] + 2 * yGap;
								}
								else if (j != depth)
								{
									h += columnHeights[j] + 2 * yGap;
								}
							}
						}
					}
				}
				else
				{
					// A row text field sits beside the cells of its ydepth. Its x is shifted past
					// the shallower row bands, and its width spans its own band plus every deeper
					// band, each with 2*xGap.
					x = xGap;
					y = yOfCell[depth];
					w = rowWidths[depth];
					if (verticalLayout)
					{
						if (boundaryValue > 0 && boundaryValue < summaryFieldCount)
						{
							for(int j = 0; j < boundaryValue; j++)
							{
								h += cellHeights[depth * boundaryValue + j];
							}
							for (int j = 0; j < rowHeaderLevels; j++)
							{
								if (j < depth)
								{
									x += rowWidths[j] + 2 * xGap;
								}
								else if (j != depth)
								{
									w += rowWidths[j] + 2 * xGap;
								}
							}
						}
						else
						{
							for(int j = 0; j < summaryFieldCount; j++)
							{
								h += cellHeights[depth * summaryFieldCount + j];
							}
							for (int j = 0; j < rowHeaderLevels; j++)
							{
								if (j < depth)
								{
									x += rowWidths[j] + 2 * xGap;
								}
								else if (j != depth)
								{
									w += rowWidths[j] + 2 * xGap;
								}
							}
						}
					}
					else
					{
						if (boundaryValue > 0 && boundaryValue < summaryFieldCount)
						{
							for(int j = 0; j < divideRoundUp(summaryFieldCount, boundaryValue); j++)
							{
								h += cellHeights[depth * divideRoundUp(summaryFieldCount, boundaryValue) + j];
							}
							x = xGap;
							w = rowWidths[depth];
							for (int j = 0; j < rowHeaderLevels; j++)
							{
								if (j < depth)
								{
									x += rowWidths[j] + 2 * xGap;
								}
								else if (j != depth)
								{
									w += rowWidths[j] + 2 * xGap;
								}
							}
						}
						else
						{
							h = cellHeights[depth];
							x = xGap;
							w = rowWidths[depth];
							for (int j = 0; j < rowHeaderLevels; j++)
							{
								if (j < depth)
								{
									x += rowWidths[j] + 2 * xGap;
								}
								else if (j != depth)
								{
									w += rowWidths[j] + 2 * xGap;
								}
							}
						}
					}
				}

				txtField.x.set(x);
				txtField.y.set(y);
				txtField.width.set(w);
				txtField.height.set(h);

				// Depth-0 text fields lie on the outer edge only when totals are on the right or
				// bottom, or when that side has no header levels. In those cases their far edge
				// plus a gap and one pixel sets the crosstab size.
				if (depth == 0)
				{
					// Resize the crosstab report here.
					if (isXheader)
					{
						if ((onLeft && columnHeaderLevels == 0) || !onLeft)
						{
							crossTab.width.set(x + w + xGap + 1);
						}
					}
					else
					{
						if ((onTop && rowHeaderLevels == 0) || !onTop)
						{
							crossTab.height.set(y + h + yGap + 1);
						}
					}

				}
			}
			else if (child instanceof JetRptCTHdDBField)
			{
				JetRptCTHdDBField dbField = (JetRptCTHdDBField)child;
				int depth = dbField.depth.get();
				y = yGap;
				// A column header field covers the cells of the next deeper xdepth and every level
				// after it. Its y steps past the shallower header bands, and its height is just
				// its own band.
				if (dbField.isXheader.get())
				{
					// With totals on the left, depth d starts at the cell of xdepth d+1. Otherwise
					// every column header starts at the leftmost cell, which belongs to the
					// deepest level.
					if(onLeft)
					{
						x = xOfCell[depth + 1];
					}
					else
					{
						x = xOfCell[columnHeaderLevels];
					}
					h = columnHeights[depth];
					if (verticalLayout)
					{
						if (boundaryValue > 0 && boundaryValue < summaryFieldCount)
						{
							for(int k = 0; k < divideRoundUp(summaryFieldCount, boundaryValue); k++)
							{
								w += cellWidths[(depth + 1) * divideRoundUp(summaryFieldCount, boundaryValue) + k];
							}
							// The j+1 indexes stay in range because j is below columnHeaderLevels
							// and the tables hold columnHeaderLevels + 1 groups.
							for (int j = 0; j < columnHeaderLevels; j++)
							{
								if (j < depth)
								{
									y += columnHeights[j] + 2*yGap;
								}
								else if (j != depth)
								{
									for(int k = 0; k < divideRoundUp(summaryFieldCount, boundaryValue); k++)
									{
										w += cellWidths[(j + 1) * divideRoundUp(summaryFieldCount, boundaryValue) + k];
									}
									w += 2*xGap;
								}
							}
						}
						else
						{
							w = cellWidths[depth + 1];	// ! Different with up.
							for (int j = 0; j < columnHeaderLevels; j++)
							{
								if (j < depth)
								{
									y += columnHeights[j] + 2*yGap;
								}
								else if (j != depth)
								{
									w += cellWidths[j + 1] + 2*xGap;	// ! Different with up.
								}
							}
						}
					}
					else
					{
						if (boundaryValue > 0 && boundaryValue < summaryFieldCount)
						{
							for(int j = 0; j < boundaryValue; j++)
							{
								w += cellWidths[(depth + 1) * boundaryValue + j];
							}
							for (int j = 0; j < columnHeaderLevels; j++)
							{
								if (j < depth)
								{
									y += columnHeights[j] + 2*yGap;
								}
								else if (j != depth)
								{
									for(int k = 0; k < boundaryValue; k++)
									{
										w += cellWidths[(j + 1) * boundaryValue + k];
									}
									w += 2*xGap;
								}
							}						
						}
						else
						{
							for(int j = 0; j < summaryFieldCount; j++)
							{							
								w += cellWidths[(depth + 1) * summaryFieldCount + j];	// ! Different with up.
							}
							for (int j = 0; j < columnHeaderLevels; j++)
							{
								if (j < depth)
								{
									y += columnHeights[j] + 2*yGap;
								}
								else if (j != depth)
								{
									for(int k = 0; k < summaryFieldCount; k++)
									{							
										w += cellWidths[(j + 1) * summaryFieldCount + k];
									}
									w += 2*xGap;
								}
							}
						}						
					}
				}
				else
				{
					// A row header field starts at the cell of ydepth d+1 when totals are on top,
					// or at the top cell (deepest level) otherwise. Its width is its own band
					// only.
					if(onTop)
					{
						y = yOfCell[depth + 1];
					}
					else
					{
						y = yOfCell[rowHeaderLevels];
					}
					w = rowWidths[depth];
					x = xGap;
					if (verticalLayout)
					{
						if (boundaryValue > 0 && boundaryValue < summaryFieldCount)
						{
							for(int j = 0; j < boundaryValue; j++)
							{
								h += cellHeights[(depth + 1) * boundaryValue + j];
							}
						}
						else
						{
							for(int j = 0; j < summaryFieldCount; j++)
							{						
								h += cellHeights[(depth + 1) * summaryFieldCount + j];				
							}						
						}
					}
					else
					{
						if (boundaryValue > 0 && boundaryValue < summaryFieldCount)
						{
							for(int j = 0; j < divideRoundUp(summaryFieldCount, boundaryValue); j++)
							{
								h += cellHeights[(depth + 1) * divideRoundUp(summaryFieldCount, boundaryValue) + j];
							}
						}
						else
						{
							h = cellHeights[depth + 1];
						}
					}
					// Example, horizontal unwrapped: 2 row levels and depth 0 give h =
					// cellHeights[1] + 2*yGap + cellHeights[2] and x = xGap. Depth 1 instead gives
					// x = xGap + rowWidths[0] + 2*xGap and h = cellHeights[2].
					for (int j = 0; j < rowHeaderLevels; j++)
					{
						if (j < depth)
						{
							x += rowWidths[j] + 2*xGap;
						}
						else if (j != depth)
						{
							h += 2*yGap;
							if (verticalLayout)
							{
								if (boundaryValue > 0 && boundaryValue < summaryFieldCount)
								{
									for(int k = 0; k < boundaryValue; k++)
									{
										h += cellHeights[(j + 1) * boundaryValue + k];
									}
								}
								else
								{
									for(int k = 0; k < summaryFieldCount; k++)
									{
										h += cellHeights[(j + 1) * summaryFieldCount + k];
									}
								}
							}
							else
							{
								if (boundaryValue > 0 && boundaryValue < summaryFieldCount)
								{
									for(int k = 0; k < divideRoundUp(summaryFieldCount, boundaryValue); k++)
									{
										h += cellHeights[(j + 1) * divideRoundUp(summaryFieldCount, boundaryValue) + k];
									}
								}
								else
								{
									h += cellHeights[j + 1];	// ! Different with left.
								}
							}
						}
					}
				}

				dbField.x.set(x);
				dbField.y.set(y);
				dbField.width.set(w);
				dbField.height.set(h);

				// With totals on the left or top, the depth-0 header field spans to the far edge
				// of the crosstab, so it sets the crosstab size here instead of the text field.
				if (depth == 0)
				{
					// Resize the crosstab report here.
					if (onLeft && dbField.isXheader.get())
					{
						if (columnHeaderLevels != 0)	// Already be set
							crossTab.width.set(x + w + xGap + 1);
					}
					else if (onTop && !dbField.isXheader.get())
					{
						if (rowHeaderLevels != 0)
							crossTab.height.set(y + h + yGap + 1);
					}
				}
			}
			else if (child instanceof JetRptCTAggField)
			{
				JetRptCTAggField aggField = (JetRptCTAggField)child;
				int xDepth = aggField.xdepth.get();
				int yDepth = aggField.ydepth.get();
				int index = aggField.index.get();
				// An aggregate is placed inside its cell at xdepth and ydepth, offset by the sizes
				// of the summaries before it, with no gap between them.
				if (verticalLayout)
				{
					if (boundaryValue > 0 && boundaryValue < summaryFieldCount)
					{
						// Example, vertical wrapped, 5 summaries, boundary 2, index 3: group
						// column 1 and slot 1, so x = xOfCell + cellWidths[xd*3], w =
						// cellWidths[xd*3+1], y = yOfCell + cellHeights[yd*2] and h =
						// cellHeights[yd*2+1].
						x = xOfCell[xDepth];
						for(int j = 0; j < index / boundaryValue; j++)
						{
							x += cellWidths[xDepth * divideRoundUp(summaryFieldCount, boundaryValue) + j];
						}
						w = cellWidths[xDepth * divideRoundUp(summaryFieldCount, boundaryValue) + index / boundaryValue];
						h = cellHeights[yDepth * boundaryValue + index % boundaryValue];
						y = yOfCell[yDepth];
						for(int j = 0; j < index % boundaryValue && index % boundaryValue != 0; j++)
						{
							y += cellHeights[yDepth * boundaryValue + j];
						}
					}
					else
					{
						x = xOfCell[xDepth];
						w = cellWidths[xDepth];
						h = cellHeights[yDepth * summaryFieldCount + index];
						y = yOfCell[yDepth];
						for(int j = 0; j < index; j++)
						{
							y += cellHeights[yDepth * summaryFieldCount+ j];
						}
					}
				}
				else
				{
					if (boundaryValue > 0 && boundaryValue < summaryFieldCount)
					{
						x = xOfCell[xDepth];
						for(int j = 0; j < index % boundaryValue; j++)
						{
							x += cellWidths[xDepth * boundaryValue + j];
						}
						w = cellWidths[xDepth * boundaryValue + index % boundaryValue];
						h = cellHeights[yDepth * divideRoundUp(summaryFieldCount, boundaryValue) + index / boundaryValue];
						y = yOfCell[yDepth];
						for(int k = 0; k < index / boundaryValue; k++)
						{
							y += cellHeights[yDepth * divideRoundUp(summaryFieldCount, boundaryValue) + k];
						}
					}
					else
					{
						// Summaries lie side by side. For example, index 2 starts after the widths
						// of indexes 0 and 1 at the same xdepth, and every summary uses the single
						// row height.
						x = xOfCell[xDepth];
						for(int j = 0; j < index; j++)
						{
							x += cellWidths[xDepth * summaryFieldCount + j];
						}
						w = cellWidths[xDepth * summaryFieldCount + index];
						h = cellHeights[yDepth];
						y = yOfCell[yDepth];
					}
				}

				aggField.x.set(x);
				aggField.y.set(y);
				aggField.width.set(w);
				aggField.height.set(h);
			}
		}
	}

	public void setVerticalLayout(boolean vLayout)
	{
		// This only stores the flag. Call changeSize with both arguments true so the arrays are
		// reallocated for the new slot mapping before layout.
		verticalLayout = vLayout;
	}

	public boolean getVerticalLayout()
	{
		return verticalLayout;
	}
	
	private int divideRoundUp(int value, int divisor)
	{
		// Ceiling division for positive numbers. For example, 7 and 3 give 2 plus 1 for the
		// remainder, so 3. A zero divisor throws ArithmeticException, which is why every call here
		// follows a boundaryValue > 0 check.
		int bRet = 0;
		bRet = value / divisor;
		if(value % divisor != 0)
			bRet++;
		
		return bRet;
	}

	public void setBoundaryValue(int boundaryValue)
	{
		// This stores only the boundary. The arrays keep their old slot counts until changeSize
		// recomputes sizes.
		this.boundaryValue = boundaryValue;
	}

	public int getBoundaryValue()
	{
		return boundaryValue;
	}

	public void setOnLeft(boolean onLeft)
	{
		// Like the other flag setters, this is read only by layoutFields at the next changeSize.
		this.onLeft = onLeft;
	}

	public boolean getOnLeft()
	{
		return onLeft;
	}

	public void setOnTop(boolean onTop)
	{
		this.onTop = onTop;
	}

	public boolean getOnTop()
	{
		return onTop;
	}

	public void setRepeatRowHeader(boolean repeatRowHeader)
	{
		this.repeatRowHeader = repeatRowHeader;
	}

	public boolean getRepeatRowHeader()
	{
		return repeatRowHeader;
	}

	public void setAvoidOrphanHeader(boolean avoidOrphanHeader)
	{
		this.avoidOrphanHeader = avoidOrphanHeader;
	}

	public boolean getAvoidOrphanHeader()
	{
		return avoidOrphanHeader;
	}
}
