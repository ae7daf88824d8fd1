package jet.reportLogic.objectInfo;

/**
 * A table info carried with the info of the table's title.
 */
public class TransferTableInfo {

	private final TableInfo tableInfo;
	/**
	 * The table info is fixed at construction. The title info is null until set.
	 */
	private TextFieldInfo titleObjInfo;

	public TransferTableInfo(TableInfo tableInfo) {
		this.tableInfo = tableInfo;
	}

	public TableInfo getTableInfo() {
		return tableInfo;
	}

	public TextFieldInfo getTitleObjInfo() {
		return titleObjInfo;
	}

	public void setTitleObjInfo(TextFieldInfo titleObjInfo) {
		this.titleObjInfo = titleObjInfo;
	}
}
