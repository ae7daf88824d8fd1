/*
 * Holds the database-field details one field reports through DBFieldInfo: whether it lies in a
 * detail, whether it can take part in a formula over details, its template and its column name.
 * The package-level setters fill it in, and the interface only reads.
 */
package jet.export.excel.v7x;

import jet.datastream.DSTemplatible;
import jet.export.excel.DBFieldInfo;

class DBFieldInfoImp implements DBFieldInfo {
	private boolean inDetail, canBeFormulaDetail;
	private DSTemplatible template;
	private String column;

	void setIsInDetail(boolean inDetail) {
		this.inDetail = inDetail;
	}

	public boolean isInDetail() {
		return inDetail;
	}

	void setCanBeFomulaDetail(boolean canBeFormulaDetail) {
		this.canBeFormulaDetail = canBeFormulaDetail;
	}

	public boolean canBeFormulaDetail() {
		return canBeFormulaDetail;
	}

	void setTemplate(DSTemplatible template) {
		this.template = template;
	}

	public DSTemplatible getTemplate() {
		return template;
	}

	void setColumn(String column) {
		this.column = column;
	}

	public String getColumnName() {
		return column;
	}
}
