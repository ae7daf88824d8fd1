package jet.dataengine.api.dbbuffer;

import jet.connect.DbColDesc;
import jet.connect.DbValue;

/**
 * Copies the values of a record of one model into a record of another, column by column name.
 */
public class RecordConvertor {
	private final int[] map;

	public RecordConvertor(JRecordModel from, JRecordModel to) {
		DbColDesc[] descs = to.getColDescs();
		// map[i] is the index in from of the column named like column i of to. A negative index
		// means from has no such column.
		map = new int[descs.length];
		for (int i = 0; i < descs.length; i++)
			map[i] = from.indexOfCell(descs[i].getColName());
	}

	/** Sets the cells of dst from the matching cells of src; dst cells with no match are left. */
	public void Refresh(JRecord src, JRecord dst) {
		for (int i = 0; i < map.length; i++) {
			// Columns with no match are skipped, so those dst cells keep their values. The map is
			// fixed at construction, so both records must have the models given then.
			if (map[i] >= 0) {
				DbValue v = src.getCell(map[i]);
				dst.getCell(i).set(v);
			}
		}
	}
}
