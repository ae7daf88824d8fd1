package jet.dataengine.groupengine;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.formula.FormulaQueue;

/**
 * One level of grouping: the column the level groups by, how its groups are ordered, broken,
 * selected and filtered, and how the records below it are sorted. The levels of a query are
 * chained from the root (no group-by column) down to the leaf.
 */
public class GroupModel {
	public String specFuncName;

	protected DbColDesc preprocess;
	protected DbColDesc[] reprocess;
	protected int[] reOrder;
	protected GroupModel prev;
	protected GroupModel next;
	protected int groupIndex;
	protected int topN;
	/**
	 * -1 by default; the eight-argument constructor also passes -1.
	 */
	protected int bottomN = -1;
	protected int orderBeforeGrouping;
	protected String otherName;
	protected int skip;
	protected GroupBreaker breaker;
	private boolean specifiedOrder;
	private boolean keepSpecOther;
	private DbColDesc specFunc;
	private DbColDesc specGroupName;
	/**
	 * keepNullGroup and overallSeries start true; the other flags start false.
	 */
	private boolean keepNullGroup = true;
	private String specOtherName;
	private boolean groupByDeny;
	private Vector groupFilter;
	private Vector gfLogic;
	private Object modelCreater;
	private String keyName;
	private String qualifiedName;
	private boolean series;
	private boolean overallSeries = true;
	private boolean rangeGroup;
	private FormulaQueue formulaQueue;
	private RecordModelInfo recordModelInfo;
	private DbColDesc[] groupLevelValues;
	private boolean sameToBuffer;
	private boolean allSortByServer;
	private boolean globalF;
	private boolean runningAggFml;

	/**
	 * Same as the full constructor with bottomN -1.
	 */
	public GroupModel(DbColDesc preprocess, DbColDesc[] reprocess, GroupModel prev, int groupIndex, int topN,
			int orderBeforeGrouping, int[] reOrder, String otherName) {
		this(preprocess, reprocess, prev, groupIndex, topN, orderBeforeGrouping, reOrder, otherName, -1);
	}

	/**
	 * Linking to prev also sets prev's next to this model, replacing any next it had.
	 */
	public GroupModel(DbColDesc preprocess, DbColDesc[] reprocess, GroupModel prev, int groupIndex, int topN,
			int orderBeforeGrouping, int[] reOrder, String otherName, int bottomN) {
		this.preprocess = preprocess;
		this.reprocess = reprocess;
		this.groupIndex = groupIndex;
		this.topN = topN;
		this.orderBeforeGrouping = orderBeforeGrouping;
		this.reOrder = reOrder;
		this.otherName = otherName;
		this.bottomN = bottomN;
		this.prev = prev;
		if (prev != null)
			prev.addNext(this);
	}

	/** Links a model below this one. */
	protected void addNext(GroupModel m) {
		// Overwrites any earlier next, so a model keeps only the last level linked below it.
		next = m;
	}

	public static int getOrderForString(String s) {
		return GroupConstant.getOrderForString(s);
	}

	public static String getStringForOrder(int order) {
		return GroupConstant.getStringForOrder(order);
	}

	public GroupModel prevGroupModel() { return prev; }
	/**
	 * Unlike the constructor, this links back only when m has no next yet, so an existing next is
	 * kept.
	 */
	public void setPrevGroupModel(GroupModel m) {
		prev = m;
		if (m != null && m.next == null)
			m.next = this;
	}
	public GroupModel nextGroupModel() { return next; }

	/** The level below this one in the chain that this model belongs to. */
	public GroupModel nextToMe() { return next; }

	/**
	 * Follows next links to the last level; this model when it has no next.
	 */
	public GroupModel getLeaf() {
		GroupModel g = this;
		while (g.nextGroupModel() != null)
			g = g.nextGroupModel();
		return g;
	}

	/** The depth of this level below the root (the root is 0). */
	public int getGroupLevel() {
		// Counts prev links; for the chain root, Region, City this gives 2 for City.
		int n = 0;
		for (GroupModel g = prev; g != null; g = g.prev)
			n++;
		return n;
	}

	/** 5 for a level with parallel branches, 0 otherwise. */
	public int getType() { return 0; }

	public int getGroupIndex() { return groupIndex; }
	public DbColDesc getPreprocess() { return preprocess; }
	public DbColDesc[] getReprocess() { return reprocess; }
	public void setReprocess(DbColDesc[] d) { reprocess = d; }
	public int[] getReOrder() { return reOrder; }
	public void setReOrder(int[] o) { reOrder = o; }
	public int getOrderBeforeGrouping() { return orderBeforeGrouping; }
	public int getTopN() { return topN; }
	public void setTopN(int n) { topN = n; }
	public int getBottomN() { return bottomN; }
	public void setBottomN(int n) { bottomN = n; }
	public String getOtherName() { return otherName; }
	public void setOtherName(String s) { otherName = s; }
	public int getSkip() { return skip; }
	public void setSkip(int n) { skip = n; }

	/**
	 * Created on first call, so once asked a model never has a null breaker.
	 */
	public GroupBreaker getBreaker() {
		if (breaker == null)
			breaker = new NormalGroupBreaker(this);
		return breaker;
	}
	/**
	 * Clears the specified-order flag but leaves keepSpecOther as it was.
	 */
	public void setBreaker(GroupBreaker b) {
		breaker = b;
		specifiedOrder = false;
	}
	public void setSpecifiedOrder(GroupBreaker b, boolean keepOther) {
		breaker = b;
		specifiedOrder = true;
		keepSpecOther = keepOther;
	}
	public boolean isSpecifiedOrder() { return specifiedOrder; }
	public boolean isKeepSpecOther() { return keepSpecOther; }

	public DbColDesc getSpecFunc() { return specFunc; }
	public void setSpecFunc(DbColDesc d) { specFunc = d; }
	public DbColDesc getSpecGroupName() { return specGroupName; }
	public void setSpecGroupName(DbColDesc d) { specGroupName = d; }

	/** Whether a special-function group keeps records whose key is null, and the others' name. */
	public void setSpecInfo(boolean keepNullGroup, String otherName) {
		this.keepNullGroup = keepNullGroup;
		this.specOtherName = otherName;
	}
	public boolean isKeepNullGroup() { return keepNullGroup; }
	public String getSpecOtherName() { return specOtherName; }

	public boolean isGroupByDeny() { return groupByDeny; }
	public void setGroupByDeny(boolean b) { groupByDeny = b; }

	/**
	 * Filters and their logic are stored as given and replaced together.
	 */
	public void setGroupFilter(Vector filters, Vector logic) {
		groupFilter = filters;
		gfLogic = logic;
	}
	public Vector getGroupfilter() { return groupFilter; }
	public Vector getGFLogic() { return gfLogic; }

	public Object getModelCreater() { return modelCreater; }
	public void setModelCreater(Object o) { modelCreater = o; }
	public String getKeyName() { return keyName; }
	public void setKeyName(String s) { keyName = s; }
	public String getQualifiedName() { return qualifiedName; }
	public void setQualifiedName(String s) { qualifiedName = s; }

	public boolean isSeries() { return series; }
	public void setSeries(boolean b) { series = b; }
	public boolean isOverallSeries() { return overallSeries; }
	public void setOverallSeries(boolean b) { overallSeries = b; }
	public boolean isRangeGroup() { return rangeGroup; }
	public void setRangeGroup(boolean b) { rangeGroup = b; }

	public FormulaQueue getFormulaQueue() { return formulaQueue; }
	public void setFormulaQueue(FormulaQueue q) { formulaQueue = q; }
	public RecordModelInfo getRecordModelInfo() { return recordModelInfo; }
	public void setRecordModelInfo(RecordModelInfo r) { recordModelInfo = r; }

	/** The columns of the values each group of this level carries, or null when there are none. */
	public DbColDesc[] getGroupLevelValues() { return groupLevelValues; }
	public void setGroupLevelValues(DbColDesc[] d) { groupLevelValues = d; }

	/** Whether the buffer's record order is already the order of the groups. */
	public boolean isSameToBuffer() { return sameToBuffer; }
	public void setSameToBuffer(boolean b) { sameToBuffer = b; }
	public boolean isAllSortByServer() { return allSortByServer; }
	public void setAllSortByServer(boolean b) { allSortByServer = b; }
	/** Whether the level has running (cumulative) aggregate formulas. */
	public boolean hasRunningAggFml() { return runningAggFml; }
	public void setRunningAggFml(boolean b) { runningAggFml = b; }
	public boolean hasGlobalF() { return globalF; }
	public void setGlobalF(boolean b) { globalF = b; }

	/** The column name the level groups by, null for the root. */
	public String getGroupByName() {
		// The root has no preprocess column, so it gives null.
		return preprocess == null ? null : preprocess.getColName();
	}

	/** The group-by names from the root down to this level, joined by '_'. */
	public String getFullGroupByName() {
		// Root null, then Region, then City gives "Region_City" for City; a null name is skipped,
		// not joined.
		String own = getGroupByName();
		String up = prev == null ? null : prev.getFullGroupByName();
		if (up == null)
			return own;
		return own == null ? up : up + "_" + own;
	}

	/**
	 * The level at or above this one whose full group-by name (or own group-by name) is name; this
	 * level when there is none.
	 */
	public GroupModel jumpGMByParam(String name) {
		// With levels Region and City, both "city" and "region_city" find City; a null name finds
		// the nearest level with no group-by column.
		for (GroupModel g = this; g != null; g = g.prev) {
			if (name == null ? g.getGroupByName() == null
					: name.equalsIgnoreCase(g.getFullGroupByName()) || name.equalsIgnoreCase(g.getGroupByName()))
				return g;
		}
		// No match falls back to this level, not null, so a miss looks like a match here.
		return this;
	}

	public String toString() {
		return "GroupModel[" + groupIndex + ", " + getGroupByName() + "]";
	}
}
