package jet.connect;

import jet.dataengine.api.DSException;
import jet.dataengine.api.group.GroupInfo;

/**
 * The leaf groups of a result, by leaf index: gives a record the values of the groups it belongs
 * to.
 */
public interface Groupable {
	/**
	 * Copies the values of the leaf group at leafIndex and of its parents into the record.
	 */
	void getValues(int leafIndex, Record record);

	/**
	 * Copies the group values of the record found by its record index.
	 */
	void getValuesByRecordNumber(Record record);

	int size();

	/** The group values of the leaf's groups from the given depth up to the first level. */
	DbValue[] peekGroupValues(int leafIndex, int depth) throws DSException;

	/** The names of the same groups as peekGroupValues. */
	String[] peekGroupNames(int leafIndex, int depth) throws DSException;

	/** The same groups as peekGroupValues, described. */
	GroupInfo[] peekGroupInfo(int leafIndex, int depth) throws DSException;

	/** The path (branch indexes, group numbers) to the leaf's group at the given level. */
	int[][] peekGroupLocation(int leafIndex, int level) throws DSException;
}
