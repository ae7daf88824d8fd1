/*
 * Holds how a map groups its data: a group-by name fixed at construction plus the settings of
 * whichever of the three constructors built it. The order-and-advanced-option constructor gives
 * type 0, the sort-list one type 1, and the specified-option one type 2. Fields the chosen
 * constructor does not set keep their defaults: -1, null or an empty list. Getters return the
 * stored lists themselves, so a caller's changes to them change this info.
 */
package jet.reportLogic.objectInfo;

import java.util.List;
import java.util.Vector;

import jet.report.specialFunc.SpecialFunction;

/**
 * How a map groups its data. Type 0 groups in an order, type 1 groups by sort keys and type 2
 * uses specified groups; the constructor used decides the type.
 */
public class MapGroupInfo {

	private final String groupBy;
	private final int groupType;
	/**
	 * -1 means no order was given; only the type 0 constructor sets it.
	 */
	private int groupOrder = -1;
	/**
	 * No constructor sets this, so it stays -1 until setSortType is called.
	 */
	private int sortType = -1;
	private AdvanceOption advOption;
	private SpecifieldOption specOption;
	private List<SortInfo> sortInfos = new Vector<SortInfo>();
	private List<FilterInfo> groupFilterInfos = new Vector<FilterInfo>();
	private List<DisplayFieldInfo> summaryInfos = new Vector<DisplayFieldInfo>();
	private SpecialFunction specialFunction;

	public MapGroupInfo(String groupBy, int groupOrder, AdvanceOption advOption) {
		this.groupBy = groupBy;
		this.groupType = 0;
		this.groupOrder = groupOrder;
		this.advOption = advOption;
	}

	public MapGroupInfo(String groupBy, Vector<SortInfo> sortInfos) {
		this.groupBy = groupBy;
		this.groupType = 1;
		// A null list keeps the empty default, so getSortInfos never returns null; a given Vector
		// is kept as is, not copied.
		if (sortInfos != null)
			this.sortInfos = sortInfos;
	}

	public MapGroupInfo(String groupBy, SpecifieldOption specOption) {
		this.groupBy = groupBy;
		this.groupType = 2;
		this.specOption = specOption;
	}

	public String getGroupBy() {
		return groupBy;
	}

	public int getGroupType() {
		return groupType;
	}

	public int getGroupOrder() {
		return groupOrder;
	}

	public int getSortType() {
		return sortType;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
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

	public List<SortInfo> getSortInfos() {
		return sortInfos;
	}

	public List<FilterInfo> getGroupFilterInfos() {
		return groupFilterInfos;
	}

	public void setGroupFilterInfos(Vector<FilterInfo> filters) {
		// A null argument becomes a new empty Vector, so the getter never returns null;
		// setSummaryInfos does the same.
		groupFilterInfos = filters == null ? new Vector<FilterInfo>() : filters;
	}

	public List<DisplayFieldInfo> getSummaryInfos() {
		return summaryInfos;
	}

	public void setSummaryInfos(Vector<DisplayFieldInfo> sums) {
		summaryInfos = sums == null ? new Vector<DisplayFieldInfo>() : sums;
	}

	public SpecialFunction getSpecialFunction() {
		return specialFunction;
	}

	public void setSpecialFunction(SpecialFunction specialFunction) {
		this.specialFunction = specialFunction;
	}
}
