/*
 * Holds layout bookkeeping for one field as get/set pairs with no checks; each setter simply
 * overwrites its field, so nothing is enforced beyond the starting values below.
 */
package jet.reportLogic.objectInfo;

/**
 * Layout bookkeeping attached to a field info while a panel or table is laid out.
 */
public class FieldAdditionalInfo {

	private int actionStatus = 0;
	/**
	 * The four int fields from here to groupPanelLevel start at -1, below any non-negative value
	 * set later, while actionStatus starts at 0 and specialLayout at false.
	 */
	private int refClmIndex = -1;
	private int showSummaryColumn = -1;
	private int detailColumnIndex = -1;
	private int groupPanelLevel = -1;
	private boolean specialLayout;

	public int getActionStatus() {
		return actionStatus;
	}

	public void setActionStatus(int actionStatus) {
		this.actionStatus = actionStatus;
	}

	public int getRefClmIndex() {
		return refClmIndex;
	}

	public void setRefClmIndex(int refClmIndex) {
		this.refClmIndex = refClmIndex;
	}

	public int getShowSummaryColumn() {
		return showSummaryColumn;
	}

	public void setShowSummaryColumn(int showSummaryColumn) {
		this.showSummaryColumn = showSummaryColumn;
	}

	public int getDetailColumnIndex() {
		return detailColumnIndex;
	}

	public void setDetailColumnIndex(int detailColumnIndex) {
		this.detailColumnIndex = detailColumnIndex;
	}

	public int getGroupPanelLevel() {
		return groupPanelLevel;
	}

	public void setGroupPanelLevel(int groupPanelLevel) {
		this.groupPanelLevel = groupPanelLevel;
	}

	public boolean isSpecialLayout() {
		return specialLayout;
	}

	public void setSpecialLayout(boolean specialLayout) {
		this.specialLayout = specialLayout;
	}
}
