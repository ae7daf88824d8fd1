package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * A tabular: its properties, its cells, the cells of each row group and of each column group,
 * and the heights of the grid rows and widths of the grid columns.
 */
public class TabularInfo {

	/**
	 * Every collection is final, starts empty and has no setter, so callers fill them through the
	 * getters.
	 */
	private final Hashtable<String, String> properties = new Hashtable<String, String>();
	private final Hashtable<String, Boolean> marks = new Hashtable<String, Boolean>();
	private final List<TabularCellInfo> tabularCellInfos = new Vector<TabularCellInfo>();
	/**
	 * Each row group and each column group is its own list of cells.
	 */
	private final List<List<TabularCellInfo>> tabularRowGroups = new Vector<List<TabularCellInfo>>();
	private final List<List<TabularCellInfo>> tabularColumnGroups = new Vector<List<TabularCellInfo>>();
	/**
	 * One Integer per grid row for heights, and one per grid column for widths.
	 */
	private final List<Integer> gridRowHeights = new Vector<Integer>();
	private final List<Integer> gridColumnWidths = new Vector<Integer>();

	public Hashtable<String, String> getProperties() {
		return properties;
	}

	public Hashtable<String, Boolean> getMarks() {
		return marks;
	}

	public List<TabularCellInfo> getTabularCellInfos() {
		return tabularCellInfos;
	}

	public List<List<TabularCellInfo>> getTabularRowGroups() {
		return tabularRowGroups;
	}

	public List<List<TabularCellInfo>> getTabularColumnGroups() {
		return tabularColumnGroups;
	}

	public List<Integer> getGridRowHeights() {
		return gridRowHeights;
	}

	public List<Integer> getGridColumnWidths() {
		return gridColumnWidths;
	}
}
