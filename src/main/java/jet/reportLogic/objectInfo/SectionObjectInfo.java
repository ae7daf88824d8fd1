/*
 * Describes a banded section object and keeps the parent links of its parts: the header, footer,
 * page header, page footer and child setters, and the add methods, make this object the parent of
 * what they store. Width and Height live in the inherited property table as strings. getGroupInfos
 * and getRowInfo walk the children recursively, descending into each GroupInfo's own children, to
 * flatten the tree into a list of groups or into rows in print order.
 */
package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUUniverse;

/**
 * A banded section object (or table): its data, filter, sort and selection, style, size and
 * layout direction, and its headers, children (groups and details), footers and page headers
 * and footers.
 */
public class SectionObjectInfo extends AbstractObjectInfo {

	/**
	 * Whether invisible sections count when the width of a section object is summed up.
	 */
	public static boolean countInvisibleSection = false;

	private JetUUniverse universe;
	private JetRptDataSet dataSet;
	private IExpression filter;
	private boolean horizontal;
	private boolean inheritDataSet;
	private boolean alignSummaryVertically;
	private boolean specialLayoutMeasureLabel;
	private String style;
	private boolean styleInherit = true;
	private AdvanceOption advOption;
	private PageInfo pageInfo;
	/**
	 * Sort infos get no parent: setSortInfos only replaces null with an empty Vector.
	 */
	private Vector sortInfos = new Vector();
	private Vector headerInfos = new Vector();
	private Vector footerInfos = new Vector();
	private Vector pageHeaderInfos = new Vector();
	private Vector pageFooterInfos = new Vector();
	/**
	 * Holds GroupInfo and DetailInfo entries; a group holds its own children, which the flattening
	 * methods recurse into.
	 */
	private Vector children = new Vector();

	public SectionObjectInfo() {
	}

	public SectionObjectInfo(JetUUniverse universe, JetRptDataSet dataSet, IExpression filter, Vector children,
			boolean horizontal) {
		this.universe = universe;
		this.dataSet = dataSet;
		this.filter = filter;
		this.horizontal = horizontal;
		// Goes through setChildren so a null vector becomes empty and each group or panel in it
		// gets this object as parent.
		setChildren(children);
	}

	public JetUUniverse getUniverse() {
		return universe;
	}

	public void setUniverse(JetUUniverse universe) {
		this.universe = universe;
	}

	public JetRptDataSet getDataSet() {
		return dataSet;
	}

	public void setDataSet(JetRptDataSet dataSet) {
		this.dataSet = dataSet;
	}

	public IExpression getFilter() {
		return filter;
	}

	public void setFilter(IExpression filter) {
		this.filter = filter;
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	public boolean isInheritDataSet() {
		return inheritDataSet;
	}

	public void setInheritDataSet(boolean inheritDataSet) {
		this.inheritDataSet = inheritDataSet;
	}

	public boolean isAlignSummaryVertically() {
		return alignSummaryVertically;
	}

	public void setAlignSummaryVertically(boolean b) {
		alignSummaryVertically = b;
	}

	public boolean isSpecialLayoutMeasureLabel() {
		return specialLayoutMeasureLabel;
	}

	public void setSpecialLayoutMeasureLabel(boolean b) {
		specialLayoutMeasureLabel = b;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public boolean isStyleInherit() {
		return styleInherit;
	}

	public void setStyleInherit(boolean styleInherit) {
		this.styleInherit = styleInherit;
	}

	public AdvanceOption getAdvOption() {
		return advOption;
	}

	public void setAdvOption(AdvanceOption advOption) {
		this.advOption = advOption;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}

	public int getWidth() {
		// Reads the Width property with 0 as the default, so an unset width reads as 0.
		return getIntProperty("Width", 0);
	}

	public void setWidth(int width) {
		setProperty("Width", String.valueOf(width));
	}

	public int getHeight() {
		return getIntProperty("Height", 0);
	}

	public void setHeight(int height) {
		setProperty("Height", String.valueOf(height));
	}

	public Vector getSortInfos() {
		return sortInfos;
	}

	public void setSortInfos(Vector sortInfos) {
		this.sortInfos = sortInfos == null ? new Vector() : sortInfos;
	}

	public Vector getHeaderInfos() {
		return headerInfos;
	}

	public void setHeaderInfos(Vector infos) {
		headerInfos = adopt(infos);
	}

	public void addHeaderInfo(HeaderInfo info) {
		// The info is added even if already present; no duplicate check is made.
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

	public Vector getPageHeaderInfos() {
		return pageHeaderInfos;
	}

	public void setPageHeaderInfos(Vector infos) {
		pageHeaderInfos = adopt(infos);
	}

	public Vector getPageFooterInfos() {
		return pageFooterInfos;
	}

	public void setPageFooterInfos(Vector infos) {
		pageFooterInfos = adopt(infos);
	}

	public Vector getChildren() {
		return children;
	}

	public void setChildren(Vector infos) {
		children = adopt(infos);
	}

	public void addChild(GroupInfo info) {
		children.add(info);
		info.setParent(this);
	}

	public void addChild(DetailInfo info) {
		children.add(info);
		info.setParent(this);
	}

	/**
	 * Sets this object as parent of each SectionPanelInfo or GroupInfo in the vector and returns
	 * that same vector, not a copy; other elements are kept but get no parent, and null becomes a
	 * new empty Vector.
	 */
	private Vector adopt(Vector infos) {
		if (infos == null)
			return new Vector();
		for (Object o : infos) {
			if (o instanceof SectionPanelInfo)
				((SectionPanelInfo) o).setParent(this);
			else if (o instanceof GroupInfo)
				((GroupInfo) o).setParent(this);
		}
		return infos;
	}

	/**
	 * Every group at any depth, parents before their sub-groups.
	 */
	public Vector getGroupInfos() {
		Vector ret = new Vector();
		collectGroups(children, ret);
		return ret;
	}

	/**
	 * Depth-first, a group before its sub-groups: for group A holding group B the result is [A,
	 * B]. Details and other non-group children are skipped.
	 */
	private static void collectGroups(Vector children, Vector ret) {
		for (Object o : children) {
			if (o instanceof GroupInfo) {
				ret.add(o);
				collectGroups(((GroupInfo) o).getChildren(), ret);
			}
		}
	}

	/**
	 * The headers, footers and details in row order: headers, then each child (a group's headers,
	 * children and footers in turn), then footers.
	 */
	public Vector getRowInfo() {
		// Starts from a copy of the header list, so adding rows never changes headerInfos itself.
		Vector ret = new Vector(headerInfos);
		collectRows(children, ret);
		ret.addAll(footerInfos);
		return ret;
	}

	/**
	 * Example: headers [H], children [group G with header GH, detail D, footer GF], footers [F]
	 * gives [H, GH, D, GF, F]. Any non-group child is added as a single row.
	 */
	private static void collectRows(Vector children, Vector ret) {
		for (Object o : children) {
			if (o instanceof GroupInfo) {
				GroupInfo g = (GroupInfo) o;
				ret.addAll(g.getHeaderInfos());
				collectRows(g.getChildren(), ret);
				ret.addAll(g.getFooterInfos());
			} else
				ret.add(o);
		}
	}
}
