package jet.export.excel.v7x.xlsAffix;

import jet.datastream.Communicator;

/**
 * A result being exported and the page number its first page gets.
 */
public class CommuInfo {
	private Communicator commu;
	private int beginPage;

	public CommuInfo(Communicator commu, int beginPage) {
		this.commu = commu;
		this.beginPage = beginPage;
	}

	public Communicator getCommu() {
		return commu;
	}

	public int getBeginPage() {
		return beginPage;
	}
}
