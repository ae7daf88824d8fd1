package jet.rptengine.webbanded;

import jet.dataengine.api.Group;
import jet.datastream.DSSubReport;
import jet.report.JetRptSection;

/**
 * Where a web banded object's layout stands after a block: the block, the group path and state,
 * the section being laid out and its record, so the number of blocks can be estimated.
 */
public class EstimateParam {
	int blockHeight;
	int currentBlockNumber;
	int[] groupPath;
	int currentGroupLevel;
	/** -1 in a group header, 0 in the details, 1 in a group footer */
	byte currentGroupState;
	/** -1 moved to the next block, 0 unfinished, 1 finished */
	byte currentTemplateState;
	JetRptSection currentTemplate;
	int currentRecordIdx = -1;
	/** -1 header, 0 detail, 1 footer */
	int currentTemplateType;
	int currentTemplateIdxInSibling;
	DSSubReport dsSubReport;
	Group rootGroup;

	public void setBlockHeight(int h) {
		blockHeight = h;
	}

	public void setCurrentBlockNumber(int n) {
		currentBlockNumber = n;
	}

	public void setGroupPath(int[] path) {
		groupPath = path;
	}

	public void setCurrentGroupLevel(int level) {
		currentGroupLevel = level;
	}

	public void setCurrentGroupState(byte state) {
		currentGroupState = state;
	}

	public void setCurrentTemplateState(byte state) {
		currentTemplateState = state;
	}

	public void setCurrentTemplate(JetRptSection t) {
		currentTemplate = t;
	}

	public void setCurrentRecordIdx(int idx) {
		currentRecordIdx = idx;
	}

	public void setCurrentTemplateType(int type) {
		currentTemplateType = type;
	}

	public void setCurrentTemplateIdxInSibling(int idx) {
		currentTemplateIdxInSibling = idx;
	}

	public void setDSSubreport(DSSubReport r) {
		dsSubReport = r;
	}

	public void setRootGroup(Group g) {
		rootGroup = g;
	}
}
