package jet.dataengine.api.dbbuffer;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * A record of a buffer. Its position (1-based, 0 for none) picks the row that refresh loads into
 * its cells.
 */
public interface JRecord extends Record {
	int columnCount();

	DbValue getCell(DbColDesc desc);

	DbValue[] getValueArray();

	JRecordModel getRecordModel();

	JDbBufferCursor getDependCursor();

	int getPosition();

	void setPosition(int position);

	/**
	 * Loads the cells from the row at getPosition().
	 */
	void refresh();

	void update();

	void update(DbColDesc desc);
}
