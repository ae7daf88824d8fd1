package jet.export.excel.v7x.xlsAffix;

import jet.datastream.Communicator;

/**
 * A result being exported; a result linked from it starts another.
 */
public class CommuInfo {
	private Communicator commu;

	/**
	 * Only the result is kept; the begin page is not stored.
	 */
	public CommuInfo(Communicator commu, int beginPage) {
		this.commu = commu;
	}

	public Communicator getCommu() {
		return commu;
	}
}
