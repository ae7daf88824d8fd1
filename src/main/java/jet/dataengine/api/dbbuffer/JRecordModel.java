package jet.dataengine.api.dbbuffer;

import jet.connect.DbColDesc;
import jet.connect.Groupable;

/**
 * The columns of the records of a buffer, and the group list that gives them group values.
 */
public interface JRecordModel {
	DbColDesc[] getColDescs();

	DbColDesc getColDesc(int columnIndex);

	int countColumns();

	int indexOfCell(String columnName);

	Groupable getGroupable();

	void setGroupable(Groupable groupable);

	int getRecordSize();

	int getFetchTime();

	void dump();
}
