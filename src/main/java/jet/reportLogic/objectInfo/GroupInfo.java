/*
 * Describes one group node in a tree of groups, details, headers and footers. Parent links are
 * kept in step with the lists: the add methods and the setters that take whole vectors point each
 * added section panel or group back at this group. Sort, filter, header, footer and child vectors
 * are never left null, because a null argument is swapped for an empty vector. isGroupIdentEquals
 * compares this group with a MapGroupInfo to decide whether both group the same way.
 */
package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.report.specialFunc.SpecialFunction;
import jet.report.table.JetRptTableRowObject;

/**
 * A group: what it groups by (column or business logic name), its order, type (2 is specified
 * grouping) and options, and its headers, children (groups and details) and footers. Headers,
 * footers and children added here get this group as their parent.
 */
public class GroupInfo extends AbstractObjectInfo {

	private String blName;
	private String groupBy;
	private int sortType;
	private int groupType;
	private SpecialFunction specialFunction;
	private boolean parallel;
	private AdvanceOption advOption;
	private SpecifieldOption specOption;
	private Vector sortInfos = new Vector();
	private Vector groupFilterInfos = new Vector();
	private Vector headerInfos = new Vector();
	private Vector footerInfos = new Vector();
	private Vector children = new Vector();
	private Object parent;
	private DisplayFieldInfo groupFieldInfo;
	private boolean createWithGroupName;
	private boolean createGroupColumn;
	private boolean combineGroupHeader;
	private int actionStatus;
	private Object groupNameContainer;
	private int groupNameLocation;
	private int groupNameRowLocation;
	private JetRptTableRowObject firstVisibleRow;

	public GroupInfo(String blName, String groupBy, int sortType) {
		this.blName = blName;
		this.groupBy = groupBy;
		this.sortType = sortType;
	}

	public GroupInfo(String blName, String groupBy, int sortType, SpecialFunction specialFunction) {
		this(blName, groupBy, sortType);
		this.specialFunction = specialFunction;
	}

	public String getBLName() {
		return blName;
	}

	/**
	 * Returns blName, the same value as getBLName.
	 */
	public String getBLGroupBy() {
		return blName;
	}

	public String getGroupBy() {
		return groupBy;
	}

	/**
	 * Same value as getGroupBy.
	 */
	public String getGroupFieldName() {
		return groupBy;
	}

	/**
	 * Both names are replaced together, so passing null for either clears it.
	 */
	public void setGroupBy(String blName, String groupBy) {
		this.blName = blName;
		this.groupBy = groupBy;
	}

	public int getSortType() {
		return sortType;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public SpecialFunction getSpecialFunction() {
		return specialFunction;
	}

	public void setSpecialFunction(SpecialFunction specialFunction) {
		this.specialFunction = specialFunction;
	}

	public boolean isParallel() {
		return parallel;
	}

	public void setParallel(boolean parallel) {
		this.parallel = parallel;
	}

	public AdvanceOption getAdvOption() {
		return advOption;
	}

	public void setAdvOption(AdvanceOption advOption) {
		this.advOption = advOption;
	}

	public SpecifieldOption getSpecOption() {
		return specOption;
	}

	public void setSpecOption(SpecifieldOption specOption) {
		this.specOption = specOption;
	}

	public Vector getSortInfos() {
		return sortInfos;
	}

	public void setSortInfos(Vector sortInfos) {
		// A null argument becomes a new empty vector, so getSortInfos never returns null; a
		// non-null vector is kept as given, not copied.
		this.sortInfos = sortInfos == null ? new Vector() : sortInfos;
	}

	public Vector getGroupFilterInfos() {
		return groupFilterInfos;
	}

	public void setGroupFilterInfos(Vector groupFilterInfos) {
		this.groupFilterInfos = groupFilterInfos == null ? new Vector() : groupFilterInfos;
	}

	public Vector getHeaderInfos() {
		return headerInfos;
	}

	public HeaderInfo getHeaderInfo(int index) {
		// An index out of range, negative included, gives null instead of throwing.
		return index >= 0 && index < headerInfos.size() ? (HeaderInfo) headerInfos.get(index) : null;
	}

	public void setHeaderInfos(Vector infos) {
		// The given vector itself becomes the header list, and each panel or group in it is
		// re-parented to this group.
		headerInfos = adopt(infos);
	}

	public void addHeaderInfo(HeaderInfo info) {
		headerInfos.add(info);
		info.setParent(this);
	}

	public Vector getFooterInfos() {
		return footerInfos;
	}

	public void setFooterInfos(Vector infos) {
		footerInfos = adopt(infos);
	}

	public void addFooterInfo(FooterInfo info) {
		footerInfos.add(info);
		info.setParent(this);
	}

	public Vector getChildren() {
		return children;
	}

	public void setChildren(Vector infos) {
		children = adopt(infos);
	}

	public void addChild(GroupInfo info) {
		children.add(info);
		// Writes the parent field directly, with the same effect as setParent.
		info.parent = this;
	}

	public void addChild(DetailInfo info) {
		children.add(info);
		info.setParent(this);
	}

	/**
	 * Points each SectionPanelInfo or GroupInfo in the list at this group and returns that same
	 * vector; other element types are left alone and null becomes an empty vector. Example: a
	 * vector holding a FooterInfo and a nested GroupInfo comes back unchanged, with both parented
	 * here.
	 */
	private Vector adopt(Vector infos) {
		if (infos == null)
			return new Vector();
		for (Object o : infos) {
			if (o instanceof SectionPanelInfo)
				((SectionPanelInfo) o).setParent(this);
			else if (o instanceof GroupInfo)
				((GroupInfo) o).parent = this;
		}
		return infos;
	}

	/**
	 * The group, section or table info that holds this group.
	 */
	public Object getParent() {
		return parent;
	}

	/**
	 * Package-private, so outside this package a group's parent changes only through the add and
	 * set methods.
	 */
	void setParent(Object parent) {
		this.parent = parent;
	}

	public DisplayFieldInfo getGroupFieldInfo() {
		return groupFieldInfo;
	}

	public void setGroupFieldInfo(DisplayFieldInfo groupFieldInfo) {
		this.groupFieldInfo = groupFieldInfo;
	}

	public boolean doseCreateWithGroupName() {
		return createWithGroupName;
	}

	public void setCreateWithGroupName(boolean createWithGroupName) {
		this.createWithGroupName = createWithGroupName;
	}

	public boolean isCreateGroupColumn() {
		return createGroupColumn;
	}

	public void setCreateGroupColumn(boolean createGroupColumn) {
		this.createGroupColumn = createGroupColumn;
	}

	public boolean isCombineGroupHeader() {
		return combineGroupHeader;
	}

	public void setCombineGroupHeader(boolean combineGroupHeader) {
		this.combineGroupHeader = combineGroupHeader;
	}

	public int getActionStatus() {
		return actionStatus;
	}

	public void setActionStatus(int actionStatus) {
		this.actionStatus = actionStatus;
	}

	/**
	 * The header or detail info that holds the group name field.
	 */
	public Object getGroupNameContainer() {
		return groupNameContainer;
	}

	public void setGroupNameContainer(Object container) {
		this.groupNameContainer = container;
	}

	public int getGroupNameLocation() {
		return groupNameLocation;
	}

	public void setGroupNameLocation(int location) {
		this.groupNameLocation = location;
	}

	public int getGroupNameRowLocation() {
		return groupNameRowLocation;
	}

	public void setGroupNameRowLocation(int location) {
		this.groupNameRowLocation = location;
	}

	public JetRptTableRowObject getFirstVisibleRow() {
		return firstVisibleRow;
	}

	public void setFirstVisibleRow(JetRptTableRowObject row) {
		this.firstVisibleRow = row;
	}

	/**
	 * The indent of the group, its IndentX property.
	 */
	public int getIndentSize() {
		return getIntProperty("IndentX", 0);
	}

	public boolean isIndentGroupName() {
		// Any positive IndentX counts as indented; 0 or a negative value does not.
		return getIndentSize() > 0;
	}

	/**
	 * Whether a map groups the same way: same group-by column (ignoring case), type, order and
	 * kind of special function.
	 */
	public boolean isGroupIdentEquals(MapGroupInfo info) {
		// A null info or null groupBy gives false; names match ignoring case, so "Region" equals
		// "REGION".
		if (info == null || groupBy == null || !groupBy.equalsIgnoreCase(info.getGroupBy()))
			return false;
		// For type 2 the order is skipped, so two type-2 groups with sortType 0 and 1 still match;
		// for other types the map's group order must equal sortType.
		if (groupType != info.getGroupType() || (groupType != 2 && sortType != info.getGroupOrder()))
			return false;
		SpecialFunction other = info.getSpecialFunction();
		// Special functions match when both are null or both have the same runtime class; their
		// settings are not compared.
		return specialFunction == null ? other == null
				: other != null && specialFunction.getClass() == other.getClass();
	}
}
