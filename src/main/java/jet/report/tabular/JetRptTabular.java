/*
 * Models a tabular report object whose children include row and column definitions, tabular cells
 * and row and column group sets, and turns them into a Tabular layout frame used for size queries.
 * parseTabularFrame builds the frame and stores it in tabularFrame. afterInit calls it, and
 * getTabularFrame calls it on first use otherwise. All size and distance getters answer from that
 * cached frame, so changes to children show up only after the frame is rebuilt or replaced through
 * setTabularFrame. getIndecialMap and getPropGrpsDesc extend the parent's property index and
 * editor groups with this object's own properties, and cache the result statically.
 */
package jet.report.tabular;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;
import jet.datastream.DSTemplatible;
import jet.naming.PropertyNames;
import jet.report.JetRptDataContainer;
import jet.reportLogic.objectLogic.tabularLogic.Columns;
import jet.reportLogic.objectLogic.tabularLogic.GridCell;
import jet.reportLogic.objectLogic.tabularLogic.GridColumn;
import jet.reportLogic.objectLogic.tabularLogic.GridRow;
import jet.reportLogic.objectLogic.tabularLogic.Rows;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportLogic.objectLogic.tabularLogic.TabularCell;
import jet.reportLogic.objectLogic.tabularLogic.TabularTree;
import jet.util.HashVector;
import jet.util.IntVector;

public class JetRptTabular extends JetRptDataContainer {

	/**
	 * Index of the vertical spacing in the array returned by getBorderSpacing; HBORDERSPACING is
	 * the index of the horizontal spacing.
	 */
	public static final int VBORDERSPACING = 0;

	public static final int HBORDERSPACING = 1;

	/**
	 * Cached layout frame; null until afterInit, the first size query or setTabularFrame fills it.
	 */
	private Tabular tabularFrame = null;

	public JetNumber columnNumber;

	public JetNumber rowNumber;

	public JetBoolean verticalAutoSize;

	public JetBoolean horizontalAutoSize;

	public JetBoolean horizontal;

	public JetBoolean borderCollapse;

	public JetUnitNumber vBorderSpacing;

	public JetUnitNumber hBorderSpacing;

	public JetRptTabular() {
		super();
		initFields();
		setObjectType(DSTemplatible.TABULAR);
	}

	public void setEditable() {
		super.setEditable();
	}

	public void afterInit() {
		// The frame is parsed before the parent's afterInit runs, so it reflects the child rows,
		// columns and cells as they are at this point.
		tabularFrame = parseTabularFrame();
		super.afterInit();
	}

	/**
	 * Packs both spacing properties, in unit form, into a two-element array indexed by
	 * VBORDERSPACING (0) and HBORDERSPACING (1).
	 */
	public int[] getBorderSpacing() {
		int[] result = new int[2];
		result[VBORDERSPACING] = vBorderSpacing.getUnit();
		result[HBORDERSPACING] = hBorderSpacing.getUnit();
		return result;
	}

	public void setBorderSpacing(int vSpacing, int hSpacing) {
		vBorderSpacing.setUnitValue(vSpacing);
		hBorderSpacing.setUnitValue(hSpacing);
	}

	/**
	 * Rebuilds the frame from scratch. Border widths come from this object's border properties.
	 * Each row definition adds one GridRow with its height, each column definition adds one
	 * GridColumn with its width, and each child cell adds one TabularCell covering the grid
	 * positions from getCells. Also assigns tabularFrame, not just returns it.
	 */
	public Tabular parseTabularFrame() {
		tabularFrame = new Tabular();
		tabularFrame.setBottomBorder(bottomBorderWidth.getUnit());
		tabularFrame.setTopBorder(topBorderWidth.getUnit());
		tabularFrame.setLeftBorder(leftBorderWidth.getUnit());
		tabularFrame.setRightBorder(rightBorderWidth.getUnit());
		
		int[] spacing = getBorderSpacing();
		Rows rows = tabularFrame.getRows();
		// Vertical spacing is applied to the rows and horizontal spacing to the columns.
		rows.vCellSpacing = spacing[VBORDERSPACING];
		JetRptTabularRows rptRows = getTabularRows();
		java.util.Vector rptGridRows = rptRows.getRptGridRows();
		for (int i = 0; i < rptGridRows.size(); ++i) {
			rows.add(new GridRow(((JetRptGridRow) rptGridRows.elementAt(i)).rowHeight.get()));
		}

		Columns columns = tabularFrame.getColumns();
		columns.hCellSpacing = spacing[HBORDERSPACING];
		JetRptTabularColumns rptCols = getTabularColumns();
		java.util.Vector rptGridCols = rptCols.getRptGridColumns();
		for (int i = 0; i < rptGridCols.size(); ++i) {
			columns.add(new GridColumn(((JetRptGridColumn) rptGridCols.elementAt(i)).columnWidth.get()));
		}

		JetRptTabularCell[] rptTcells = getTabularCells();
		for (int i = 0; i < rptTcells.length; ++i) {
			TabularCell tcell = new TabularCell(rptTcells[i].getTabularCellId());
			tabularFrame.markAddress(tcell.getAddress()); 
			GridCell[] gridcells = getCells(rptTcells[i]);
			for (int j = 0; j < gridcells.length; ++j)
				tcell.addGridCell(gridcells[j]);
			tabularFrame.addTabularCell(tcell);
		}
		return tabularFrame;
	}

	/**
	 * Returns the first JetRptTabularRows child, or null when there are no children or none of
	 * that type.
	 */
	public JetRptTabularRows getTabularRows() {
		JetRptTabularRows result = null;
		Vector children = getChildren();
		if (children != null) {
			for (int i = 0; i < children.size(); ++i) {
				if (children.elementAt(i) instanceof JetRptTabularRows) {
					result = (JetRptTabularRows) children.elementAt(i);
					break;
				}
			}
			return result;
		} else {
			return result;
		}
	}

	/**
	 * Returns the first JetRptTabularColumns child, or null when there are no children or none of
	 * that type.
	 */
	public JetRptTabularColumns getTabularColumns() {
		JetRptTabularColumns result = null;
		Vector children = getChildren();
		if (children != null) {
			for (int i = 0; i < children.size(); ++i) {
				if (children.elementAt(i) instanceof JetRptTabularColumns) {
					result = (JetRptTabularColumns) children.elementAt(i);
					break;
				}
			}
			return result;
		} else {
			return result;
		}
	}

	// returned in child order
	public JetRptTabularCell[] getTabularCells() {
		Vector children = getChildren();
		Vector result = new Vector();
		int j = 0;
		for (int i = 0; i < children.size(); ++i)
			if (children.elementAt(i) instanceof JetRptTabularCell)
				result.add(children.elementAt(i));
		JetRptTabularCell[] cells = new JetRptTabularCell[result.size()];
		for (int i = 0; i < result.size(); ++i)
			cells[i] = (JetRptTabularCell) result.elementAt(i);
		return cells;
	}

	// returned in child order
	public IntVector getIntIDTabularCells() {
		Vector children = getChildren();
		IntVector result = new IntVector();
		int j = 0;
		for (int i = 0; i < children.size(); ++i)
			if (children.elementAt(i) instanceof JetRptTabularCell)
				result.addElement(((JetRptTabularCell) children.elementAt(i)).getTabularCellId());
		return result;
	}

	/**
	 * Returns the first row group set child, or null if there is none.
	 */
	public JetRptRowGroupSet getRowGroupSet() {
		Vector children = getChildren();
		JetRptRowGroupSet result = null;
		for (int i = 0; i < children.size(); ++i) {
			if (children.elementAt(i) instanceof JetRptRowGroupSet) {
				result = (JetRptRowGroupSet) children.elementAt(i);
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the first column group set child, or null if there is none.
	 */
	public JetRptColumnGroupSet getColumnGroupSet() {
		Vector children = getChildren();
		JetRptColumnGroupSet result = null;
		for (int i = 0; i < children.size(); ++i) {
			if (children.elementAt(i) instanceof JetRptColumnGroupSet) {
				result = (JetRptColumnGroupSet) children.elementAt(i);
				break;
			}
		}
		return result;
	}

	public Vector getColumnGroups() {
		return getColumnGroupSet().getChildren();
	}

	public Vector getRowGroups() {
		return getRowGroupSet().getChildren();
	}

	/**
	 * Converts the frame's TabularTree into a Vector holding one IntVector per tree row, in row
	 * order.
	 */
	public Vector getTabularTree() {
		java.util.Vector rptTTree = new java.util.Vector();
		TabularTree tTree = getTabularFrame().generateTtree();
		for (int i = 0; i < tTree.getRowSize(); ++i) {
			IntVector rowTcells = tTree.getRow(i);
			rptTTree.add(rowTcells);
		}
		return rptTTree;
	}

	/**
	 * Builds the same name form that JetRptTabularCell.getInstName assigns: a tabular named
	 * Tabular1 and id 3 give Tabular1@TCell3.
	 */
	public String getRptCellInstName(int tCellID) {
		return (getInstName() + JetRptTabularCell.TCELL_SEPARATER + tCellID);
	}

	/**
	 * Scans cell children in child order and stops at the first one whose instance name equals
	 * instName.
	 */
	public JetRptTabularCell getTabularCell(String instName) {
		Vector children = getChildren();
		JetRptTabularCell result = null;
		for (int i = 0; i < children.size(); ++i) {
			if (children.elementAt(i) instanceof JetRptTabularCell) {
				result = (JetRptTabularCell) children.elementAt(i);
				if (result.getInstName().equals(instName))
					break;
			}
		}
		return result;
	}

	/**
	 * Scans cell children in child order and stops at the first one whose cellId equals
	 * tabularCellId.
	 */
	public JetRptTabularCell getTabularCell(int tabularCellId) {
		Vector children = getChildren();
		JetRptTabularCell result = null;
		for (int i = 0; i < children.size(); ++i) {
			if (children.elementAt(i) instanceof JetRptTabularCell) {
				result = (JetRptTabularCell) children.elementAt(i);
				if (result.cellId.get() == tabularCellId)
					break;
			}
		}
		return result;
	}

	public int getAmountOfTabularCells() {
		return getTabularFrame().getTabularCellAmount();
	}

	/**
	 * Lists every grid position the cell covers, column by column: x runs from startX to
	 * startX+width-1 in the outer loop and y from startY to startY+height-1 in the inner loop. For
	 * startX=1, startY=2, width=2, height=2 the result is (1,2), (1,3), (2,2), (2,3).
	 */
	public GridCell[] getCells(JetRptTabularCell rptTCell) {
		int startX = rptTCell.startX.get();
		int startY = rptTCell.startY.get();
		int width = rptTCell.gridWidth.get();
		int height = rptTCell.gridHeight.get();
		// A width or height of zero gives an empty array.
		GridCell[] result = new GridCell[width * height];
		for (int j = startX, ik = 0; j < startX + width; ++j)
			for (int k = startY; k < startY + height; ++k) {
				GridCell tCell = new GridCell(j, k);
				result[ik++] = tCell;
			}
		return result;
	}

	/**
	 * Parses the frame on first use; parseTabularFrame stores it as well as returning it.
	 */
	private Tabular getTabularFrame() {
		if (tabularFrame == null) {
			tabularFrame = parseTabularFrame();
		}
		return tabularFrame;
	}

	/**
	 * Replaces the cached frame; the getters below then answer from this frame instead of the
	 * children.
	 */
	public void setTabularFrame(Tabular tabular) {
		tabularFrame = tabular;
	}

	/**
	 * Each size and distance getter delegates to the cached frame and builds it first if needed.
	 */
	public int getTabularHeight() {
		return getTabularFrame().getTabulaHeight();
	}

	public int getTabularWidth() {
		return getTabularFrame().getTabularWidth();
	}

	public int getTabularCellWidth(int tabularCellId) {
		return getTabularFrame().getTabularCellWidth(tabularCellId);
	}

	public int getTabularCellHeight(int tabularCellId) {
		return getTabularFrame().getTabularCellHeight(tabularCellId);
	}

	public int getTabualrCellHorizontalDistance(int tCellID) {
		return getTabularFrame().getTabualrCellHorizontalDistance(tCellID);
	}

	public int getTabularCellVerticalDistance(int tCellID) {
		return getTabularFrame().getTabularCellVerticalDistance(tCellID);
	}

	/**
	 * rowIndex and columnIndex are positions in the frame's Rows and Columns, in the order the row
	 * and column definitions were added.
	 */
	public int getGridCellHeightAt(int rowIndex) {
		return getTabularFrame().getRows().getGridRowHeightAt(rowIndex);
	}

	public int getGridCellWidthAt(int columnIndex) {
		return getTabularFrame().getColumns().getGridColumnWidthAt(columnIndex);
	}

	public String getInstancePrefix() {
		return "Tabular";
	}

	/**
	 * Shared by all instances; built once from the parent's map.
	 */
	private static HashMap<String, Integer> indexMap = null;

	public HashMap<String, Integer> getIndecialMap() {
		if (indexMap == null) {
			// Double-checked lock on the class: the map is filled in a local variable and assigned
			// to the field only once complete.
			synchronized (getClass()) {
				if (indexMap == null) {
					HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();

					HashMap<String, Integer> supers = super.getIndecialMap();
					tempIdx.putAll(supers);

					// New properties are numbered after the parent's entries in the order listed.
					// If the parent map has 40 entries, VerticalBorderSpacing gets 40 and
					// columnNumber gets 47.
					int index = supers.size();
					tempIdx.put(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.VerticalBorderSpacing), 	index++);
					tempIdx.put(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.HorizontalBorderSpacing),	index++);
					tempIdx.put(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.border_collapse), 			index++);
					
					tempIdx.put(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.HorizontalAutoSize),	index++);
					tempIdx.put(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.rowNumber), 			index++);
					tempIdx.put(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.Horizontal),			index++);
					tempIdx.put(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.VerticalAutoSize),		index++);
					tempIdx.put(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.columnNumber),			index++);

					indexMap = tempIdx;
				}
			}
		}
		return indexMap;
	}

	/**
	 * Creates the property objects, each bound to this object under its definition name. Vertical
	 * auto-size defaults to true, while horizontal auto-size, horizontal and border collapse
	 * default to false.
	 */
	private void initFields() {
		columnNumber = new JetNumber(this, jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.columnNumber));
		rowNumber = new JetNumber(this, jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.rowNumber));
		verticalAutoSize = new JetBoolean(this, jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.VerticalAutoSize), true);
		horizontalAutoSize = new JetBoolean(this, jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.HorizontalAutoSize), false);
		horizontal = new JetBoolean(this, jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.Horizontal), false);
		borderCollapse = new JetBoolean(this, jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.border_collapse),false); // default false

		vBorderSpacing = new JetUnitNumber(this, jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.VerticalBorderSpacing));
		hBorderSpacing = new JetUnitNumber(this, jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.HorizontalBorderSpacing));
	}

	/**
	 * Editor group layout shared by all instances once the first editable call has built it.
	 */
	private static HashVector<String, List<String>> cachedPropGrpsDesc = null;

	/**
	 * Returns null for non-editable objects. The first editable call copies the parent's groups
	 * and edits the copy. It adds auto-size and export flags to Others and drops two record
	 * properties from that group. It then removes Border, adds a TOC group and re-inserts
	 * Accessibility so it comes last.
	 */
	public HashVector<String, List<String>> getPropGrpsDesc() {
		// property groups are only described for editable objects
		if (bEditable) {
			if (cachedPropGrpsDesc != null) {
				return cachedPropGrpsDesc;
			}

			HashVector<String, List<String>> supersPropGrpsDesc = super.getPropGrpsDesc();
			List<String> items;

			// remove some property
			cachedPropGrpsDesc = duplicatePropGrpsDesc(supersPropGrpsDesc);
			if (cachedPropGrpsDesc == null) {
				cachedPropGrpsDesc = new HashVector<String, List<String>>();
			}
			String grpName = "Others";
			items = cachedPropGrpsDesc.get(grpName);

			items.add(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.VerticalAutoSize));
			items.add(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.HorizontalAutoSize));

			items.remove(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.SuppressedIfNoRecords));
			items.remove(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.RecordLocation));
			// export flags are added in Others
			items.add(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.ExportToHTML));
			items.add(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.ExportToPDF));
			items.add(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.ExportToText));
			items.add(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.ExportToRTF));
			items.add(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.ExportToXML));
			items.add(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.ExportToPostScript));
			
			// the Border group does not apply to the tabular
			grpName = "Border";
			cachedPropGrpsDesc.remove(grpName);
			
			//在toc 选项卡里面添加，TOC and AnchorDispValue entries
			grpName 	= "TOC";
			items		= new Vector<String>(2);
			cachedPropGrpsDesc.put(grpName, items);
			items.add(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.TOCAnchor)  	  );
			items.add(jet.naming.PropertyNames.getDefinitionName(jet.naming.PropertyNames.AnchorDispValue));
			
			// move the Accessibility group to the end
			grpName 	= "Accessibility";
			items		= cachedPropGrpsDesc.get(grpName);
			cachedPropGrpsDesc.remove(grpName);
			cachedPropGrpsDesc.put(grpName, items);
			
			return cachedPropGrpsDesc;
		}
		return null;
	}


	/**
	 * Prints the frame only at trace level 6 and only once a frame exists; otherwise returns an
	 * empty string.
	 */
	public String toString() {
		if (JRLog.isTrace(6) && tabularFrame != null)
			return tabularFrame.toString();
		return "";
	}

	/**
	 * Callers set this to mark a tabular built by HTML parsing; this class only stores and reports
	 * it.
	 */
	boolean isParsedFromHTML = false;
	public void setIsFromHTMLParse(boolean boolVal){
		isParsedFromHTML = boolVal;
	}
	public boolean isFromHTMLParse(){
		return isParsedFromHTML;
	}
}
