package jet.ie;

import java.util.Vector;

/**
 * The index entries (RSDRptInfo) of the reports in a result set file.
 */
public class IndexInfos {
	private Vector infos;

	public Vector getInfos() {
		return infos;
	}

	public void setInfos(Vector infos) {
		this.infos = infos;
	}
}
