package jet.reportLogic.objectInfo;

import java.util.List;
import java.util.Vector;

import jet.reportLogic.objectInfo.paragraph.ParagraphObjInfo;

/**
 * A node of an org chart: the parent and child columns that link the nodes, its properties and
 * the paragraphs it shows.
 */
public class ChartOrgNodeInfo extends AbstractObjectInfo {

	/**
	 * Both columns are fixed at construction.
	 */
	private final String parentColumn;
	private final String childColumn;
	private List<ParagraphObjInfo> paragraphInfoList = new Vector<ParagraphObjInfo>();

	public ChartOrgNodeInfo(String parentColumn, String childColumn) {
		this.parentColumn = parentColumn;
		this.childColumn = childColumn;
	}

	public String getParentColumn() {
		return parentColumn;
	}

	public String getChildColumn() {
		return childColumn;
	}

	public List<ParagraphObjInfo> getParagraphInfoList() {
		return paragraphInfoList;
	}

	public void setParagraphInfoList(List<ParagraphObjInfo> list) {
		// A null list becomes an empty one, so getParagraphInfoList never returns null.
		paragraphInfoList = list == null ? new Vector<ParagraphObjInfo>() : list;
	}
}
