package jet.ie;

import java.io.DataInput;
import java.io.IOException;

import jet.util.nls.INLSMap;
import jet.util.nls.NLSApplyParam;

/**
 * Reads back a translation map a result file holds (written by INLSMap.saveToRST).
 */
public final class RSTNLSMap {
	private RSTNLSMap() {
	}

	public static INLSMap loadFromRST(DataInput in) throws IOException {
		// The stream must be positioned at the start of the map. The map's own format decides how
		// much is read.
		return NLSApplyParam.Table.read(in);
	}
}
