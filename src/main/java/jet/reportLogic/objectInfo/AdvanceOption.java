package jet.reportLogic.objectInfo;

/**
 * Top-N style selection of a group or section: the select type, where the selection starts, how
 * many (a count, or the parameter that gives it) and whether the rest is kept as "others".
 */
public class AdvanceOption {

	private String selectType;
	private int selectStartPosition = 1;
	/**
	 * -1 means no count is set, and setSelectN maps null to it. The count can instead come from
	 * parameterNameForSelectN.
	 */
	private int selectN = -1;
	private String parameterNameForSelectN;
	private boolean keepOthers;
	private String otherName;

	public String getSelectType() {
		return selectType;
	}

	public void setSelectType(String selectType) {
		this.selectType = selectType;
	}

	public int getSelectStartPosition() {
		return selectStartPosition;
	}

	public void setSelectStartPosition(int selectStartPosition) {
		this.selectStartPosition = selectStartPosition;
	}

	public int getSelectN() {
		return selectN;
	}

	/**
	 * Takes an Integer so a missing count can be passed as null.
	 */
	public void setSelectN(Integer selectN) {
		this.selectN = selectN == null ? -1 : selectN.intValue();
	}

	public String getParameterNameForSelectN() {
		return parameterNameForSelectN;
	}

	public void setParameterNameForSelectN(String name) {
		this.parameterNameForSelectN = name;
	}

	public boolean isKeepOthers() {
		return keepOthers;
	}

	public void setKeepOthers(boolean keepOthers) {
		this.keepOthers = keepOthers;
	}

	public String getOtherName() {
		return otherName;
	}

	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}
}
