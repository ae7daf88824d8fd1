/*
 * Describes a record of zero columns: name lookups give -1, index lookups throw, sizes read zero;
 * only the groupable is stored and read back.
 */
package jet.rptengine.fakeObj;

import jet.connect.DbColDesc;
import jet.connect.Groupable;
import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * The record model of a container that has no data of its own: no columns.
 */
public class FakeRecordModel implements JRecordModel {
	private Groupable groupable;

	public DbColDesc[] getColDescs() {
		return new DbColDesc[0];
	}

	public DbColDesc getColDesc(int columnIndex) {
		// With no columns no index is valid, so every call throws, naming the index asked.
		throw new ArrayIndexOutOfBoundsException(columnIndex);
	}

	public int countColumns() {
		return 0;
	}

	public int indexOfCell(String columnName) {
		return -1;
	}

	public Groupable getGroupable() {
		return groupable;
	}

	public void setGroupable(Groupable groupable) {
		this.groupable = groupable;
	}

	public int getRecordSize() {
		return 0;
	}

	public int getFetchTime() {
		return 0;
	}

	public void dump() {
		System.out.println("FakeRecordModel: no columns");
	}
}
