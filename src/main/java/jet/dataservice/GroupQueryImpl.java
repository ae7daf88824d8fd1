/*
 * Holds the settings of a query that groups the rows of the query named by baseId under one group
 * model. Apart from the group model, everything is filled in after construction: filters, extender
 * and org-chart columns through setters, and the option and the three formula and coordinate
 * tables by changing the objects their getters return, since those getters hand out the live
 * fields rather than copies.
 */
package jet.dataservice;

import java.util.Hashtable;

import jet.dataengine.api.query.BeforeFilterInfo;
import jet.dataengine.api.query.CmCalCoordinate;
import jet.dataengine.api.query.CmCalCoordinateKey;
import jet.dataengine.api.query.GroupQueryExtender;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SerisesFormulaInfo;
import jet.dataengine.groupengine.GroupModel;

/**
 * Groups the rows of a raw data query by a chain of group models.
 */
public class GroupQueryImpl extends QueryBase implements JGroupQuery {
	/**
	 * The only group model. getGroupModels and getGroupModelIndexs wrap it as a one-element array
	 * with index 0, so callers written for several models see exactly one.
	 */
	private final GroupModel groupModel;
	private final GroupQueryOption option = new GroupQueryOption();
	private Object dhtmlFilter, onScreenFilter, dataChangeListener, applyCubeListener;
	/**
	 * Start as empty arrays, not null, so callers can loop over them without a null check; this
	 * class has no setter that replaces them.
	 */
	private Object[] specialGroupFormulas = new Object[0];
	private String[] specGroupNames = new String[0];
	private int refreshInterval;
	private String parentColName, childColName;
	private boolean denyParentCol, denyChildCol;
	private GroupQueryExtender extender;
	private BeforeFilterInfo beforeFilterInfo;
	/**
	 * These three tables are created with the object and filled by callers through their getters;
	 * Hashtable rejects null keys and values, so putting a null throws NullPointerException.
	 */
	private final Hashtable<Integer, SerisesFormulaInfo> seriesFormulaInfo = new Hashtable<Integer, SerisesFormulaInfo>();
	private final Hashtable<String, Integer> formulaCalCoordinate = new Hashtable<String, Integer>();
	private final Hashtable<CmCalCoordinateKey, CmCalCoordinate> cmCalCoordinate = new Hashtable<CmCalCoordinateKey, CmCalCoordinate>();

	/**
	 * TYPE_GROUP is what getQueryType reports for this kind; baseId names the query whose rows are
	 * grouped, and a null params becomes an empty list in QueryBase.
	 */
	GroupQueryImpl(int id, int baseId, GroupModel groupModel, ParameterValueList params) {
		super(id, TYPE_GROUP, baseId, params);
		this.groupModel = groupModel;
	}

	/**
	 * Returns the same baseId as getBaseId.
	 */
	public int getOriginalBaseId() { return baseId; }
	public Object getDhtmlFilter() { return dhtmlFilter; }
	public void setDhtmlFilter(Object o) { dhtmlFilter = o; }
	public Object getOnScreenFilter() { return onScreenFilter; }
	public void setOnScreenFilter(Object o) { onScreenFilter = o; }
	public Object[] getSpecialGroupFormulas() { return specialGroupFormulas; }
	public String[] getSpecGroupNames() { return specGroupNames; }
	public Object getDataChangeListener() { return dataChangeListener; }
	public int getRefreshInterval() { return refreshInterval; }
	/** Whether the rows form a tree by a parent and a child column (an organization chart). */
	public boolean isOrgChartQuery() { return parentColName != null && childColName != null; }
	/**
	 * Passing null for either column turns the org chart off, because isOrgChartQuery needs both
	 * names.
	 */
	public void setOrgChart(String parentCol, String childCol) { parentColName = parentCol; childColName = childCol; }
	public String getParentColName() { return parentColName; }
	public boolean isDenyParentCol() { return denyParentCol; }
	public String getChildColName() { return childColName; }
	public boolean isDenyChildCol() { return denyChildCol; }
	public Object getApplyCubeListener() { return applyCubeListener; }
	public GroupModel getGroupModel() { return groupModel; }
	public GroupModel[] getGroupModels() { return new GroupModel[] { groupModel }; }
	/**
	 * The single index 0 matches the single entry of getGroupModels.
	 */
	public int[] getGroupModelIndexs() { return new int[] { 0 }; }
	/**
	 * The option is final, so it is changed through the returned object and never replaced.
	 */
	public GroupQueryOption getOption() { return option; }
	public GroupQueryExtender getExtender() { return extender; }
	public void setExtender(GroupQueryExtender e) { extender = e; }
	public BeforeFilterInfo getBeforeFilterInfo() { return beforeFilterInfo; }
	public void setBeforeFilterInfo(BeforeFilterInfo b) { beforeFilterInfo = b; }
	public Hashtable<Integer, SerisesFormulaInfo> getSerisesFormulaInfo() { return seriesFormulaInfo; }
	public Hashtable<String, Integer> getFormulaCalCoordinate() { return formulaCalCoordinate; }
	public Hashtable<CmCalCoordinateKey, CmCalCoordinate> getCmCalCoordinate() { return cmCalCoordinate; }
}
