package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUUniverse;

/**
 * A table: the section object settings plus its type, columns and the settings of the wizard
 * that creates it (the environment it is created in, the way, a special setting and the width
 * of its detail).
 */
public class TableInfo extends SectionObjectInfo {

	/**
	 * These int settings are 0 until set.
	 */
	private int tableType;
	private int tableEnv;
	private int createTableWay;
	private int specialSetting;
	private int tableDetailWidth;
	private Vector<ColumnInfo> columnInfos = new Vector<ColumnInfo>();
	/**
	 * Held as a plain Object. This class never reads it.
	 */
	private Object countedTableContents;

	public TableInfo(JetUUniverse universe, JetRptDataSet dataSet, IExpression filter, Vector children,
			boolean horizontal) {
		super(universe, dataSet, filter, children, horizontal);
	}

	public int getTableType() {
		return tableType;
	}

	public void setTableType(int tableType) {
		this.tableType = tableType;
	}

	public int getTableEnv() {
		return tableEnv;
	}

	public void setTableEnv(int tableEnv) {
		this.tableEnv = tableEnv;
	}

	public int getCreateTableWay() {
		return createTableWay;
	}

	public void setCreateTableWay(int createTableWay) {
		this.createTableWay = createTableWay;
	}

	public int getSpecialSetting() {
		return specialSetting;
	}

	public void setSpecialSetting(int specialSetting) {
		this.specialSetting = specialSetting;
	}

	public int getTableDetailWidth() {
		return tableDetailWidth;
	}

	public void setTableDetailWidth(int width) {
		tableDetailWidth = width;
	}

	public Vector<ColumnInfo> getColumnInfos() {
		return columnInfos;
	}

	public void setColumnInfos(Vector<ColumnInfo> infos) {
		// Null becomes a new empty Vector, so getColumnInfos never returns null.
		columnInfos = infos == null ? new Vector<ColumnInfo>() : infos;
	}

	/**
	 * The table header: the title header (type 3) if there is one, else the first header.
	 */
	public HeaderInfo getHeaderInfo() {
		// Each element is cast to HeaderInfo, so getHeaderInfos must hold only HeaderInfo objects.
		// With several of type 3, the first one wins.
		Vector v = getHeaderInfos();
		for (Object o : v)
			if (((HeaderInfo) o).getHeaderType() == 3)
				return (HeaderInfo) o;
		// With no headers, this returns null.
		return v.isEmpty() ? null : (HeaderInfo) v.get(0);
	}

	public FooterInfo getFooterInfo() {
		Vector v = getFooterInfos();
		// Only the first footer is returned. Null when there are none.
		return v.isEmpty() ? null : (FooterInfo) v.get(0);
	}

	/**
	 * Kept by the table logic once it has counted the table's contents.
	 */
	public Object getCountedTableContents() {
		return countedTableContents;
	}

	public void setCountedTableContents(Object contents) {
		countedTableContents = contents;
	}
}
