package jet.rptengine.util;

import java.util.Vector;

/**
 * The column level security of a data container for the layout: whether it applies, whether all
 * fields are denied, or else which fields are.
 */
public class CLSInfo {
	private boolean doCLS;
	private boolean denyAll;
	private Vector deniedFlds;

	public boolean isDoCLS() {
		return doCLS;
	}

	public void setDoCLS(boolean b) {
		doCLS = b;
	}

	public boolean isDenyAll() {
		return denyAll;
	}

	public void setDenyAll(boolean b) {
		denyAll = b;
	}

	public Vector getDeniedFlds() {
		// Returns the stored Vector itself, so changes by the caller show here too.
		return deniedFlds;
	}

	public void setDeniedFlds(Vector v) {
		deniedFlds = v;
	}
}
