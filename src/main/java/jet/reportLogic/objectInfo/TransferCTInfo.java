package jet.reportLogic.objectInfo;

/**
 * A crosstab info carried with the info of the crosstab's title.
 */
public class TransferCTInfo {

	private final CrosstableInfo crosstableInfo;
	/**
	 * The crosstab info is fixed at construction. The title info is null until set.
	 */
	private TextFieldInfo titleObjInfo;

	public TransferCTInfo(CrosstableInfo crosstableInfo) {
		this.crosstableInfo = crosstableInfo;
	}

	public CrosstableInfo getCrosstableInfo() {
		return crosstableInfo;
	}

	public TextFieldInfo getTitleObjInfo() {
		return titleObjInfo;
	}

	public void setTitleObjInfo(TextFieldInfo titleObjInfo) {
		this.titleObjInfo = titleObjInfo;
	}
}
