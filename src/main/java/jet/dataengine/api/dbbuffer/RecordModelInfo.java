package jet.dataengine.api.dbbuffer;

import jet.connect.DbColDesc;
import jet.connect.Groupable;

/**
 * The columns (and group list) from which a record model is made.
 */
public class RecordModelInfo {
	private final DbColDesc[] colDescs;
	private Groupable groupable;

	public RecordModelInfo(DbColDesc[] colDescs) {
		// The array is kept, not copied.
		this.colDescs = colDescs;
	}

	public DbColDesc[] getColDescs() {
		return colDescs;
	}

	public DbColDesc getColDesc(int i) {
		// An index outside the array throws ArrayIndexOutOfBoundsException.
		return colDescs[i];
	}

	public Groupable getGroupable() {
		// Null until setGroupable is called.
		return groupable;
	}

	public void setGroupable(Groupable groupable) {
		this.groupable = groupable;
	}
}
