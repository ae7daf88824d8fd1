package jet.report.table;

import jet.JResource;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.datastream.DSTemplatible;
import jet.report.JetRptDataContainer;
import jet.naming.PropertyNames;

/**
 * A cell of a table: it starts at grid column xIndex and grid row yIndex and spans colNum
 * columns and rowNum rows; id identifies it within its table.
 */
public class JetRptTableCell extends JetRptDataContainer {
	/**
	 * The order of these names fixes which property each field below takes; isTableCellKeyProp
	 * checks a name against all five.
	 */
	private static final String[] KEY_PROPS = { "XIndex", "YIndex", "ColNum", "RowNum", "CellId" };

	public JetNumber xIndex = new JetNumber(this, KEY_PROPS[0], 0);
	public JetNumber yIndex = new JetNumber(this, KEY_PROPS[1], 0);
	public JetNumber colNum = new JetNumber(this, KEY_PROPS[2], 1);
	public JetNumber rowNum = new JetNumber(this, KEY_PROPS[3], 1);
	/**
	 * -1 until the cell is given an id.
	 */
	public JetNumber id = new JetNumber(this, KEY_PROPS[4], -1);
	public JetString scope = new JetString(this, "Scope");
	public JetEnumeration hAlignment = new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment), 2);

	public JetRptTableCell() {
		setObjectType(DSTemplatible.TABLE_CELL);
		// The enumeration is created with 2 as its last argument, yet every new cell resets it to
		// 0, including cells made by the four-argument constructor through this().
		hAlignment.set(Integer.valueOf(0));
	}

	public JetRptTableCell(int x, int y, int xNum, int yNum) {
		this();
		xIndex.set(x);
		yIndex.set(y);
		colNum.set(xNum);
		rowNum.set(yNum);
	}

	public int getXIndex() {
		return xIndex.get();
	}

	public void setXIndex(int i) {
		xIndex.set(i);
	}

	public int getYIndex() {
		return yIndex.get();
	}

	public void setYIndex(int i) {
		yIndex.set(i);
	}

	public int getColNum() {
		return colNum.get();
	}

	public void setColNum(int n) {
		colNum.set(n);
	}

	public int getRowNum() {
		return rowNum.get();
	}

	public void setRowNum(int n) {
		rowNum.set(n);
	}

	public int getId() {
		return id.get();
	}

	public void setId(int i) {
		id.set(i);
	}

	/**
	 * The number of grid cells the cell covers.
	 */
	public int getGridCellNum() {
		// For example, a cell spanning 3 columns and 2 rows covers 6 grid cells.
		return getColNum() * getRowNum();
	}

	/**
	 * Whether the property holds the cell's place in the grid, which a copy must not take over.
	 */
	public boolean isTableCellKeyProp(String name) {
		for (String k : KEY_PROPS)
			if (k.equals(name))
				return true;
		return false;
	}

	/**
	 * The spans are half-open: a cell at x 2 with colNum 3 covers columns 2, 3 and 4, but not 5.
	 */
	public boolean covers(int x, int y) {
		return x >= getXIndex() && x < getXIndex() + getColNum() && y >= getYIndex() && y < getYIndex() + getRowNum();
	}

	public String getInstancePrefix() {
		return "TableCell";
	}

	public String getPrefix() {
		return JResource.getMessage("TableCell");
	}
}
