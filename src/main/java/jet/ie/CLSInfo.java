package jet.ie;

/**
 * The column level security of a data set kept in a result set file: whether it applies,
 * whether every column is denied, and the denied columns.
 */
public class CLSInfo {
	private boolean doCls;
	private boolean denyAll;
	private String[] deniedFld;

	public CLSInfo(boolean doCls, boolean denyAll, String[] deniedFld) {
		this.doCls = doCls;
		this.denyAll = denyAll;
		this.deniedFld = deniedFld;
	}

	public boolean isDoCls() {
		return doCls;
	}

	public boolean isDenyAll() {
		return denyAll;
	}

	/**
	 * May be null; RSDCLSInfos writes that as a count of -1 and reads it back as null.
	 */
	public String[] getDeniedFld() {
		return deniedFld;
	}
}
