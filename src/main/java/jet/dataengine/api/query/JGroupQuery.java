/*
 * Declares what a grouping query gives the data engine. It names the base query it groups by id,
 * the chain of GroupModel levels with their indexes, filters and parameter values, and formula
 * tables keyed by an Integer, a String or a coordinate key. It also gives the org-chart parent and
 * child column settings and its run options. It has no behavior of its own: every value comes from
 * the implementing class.
 */
package jet.dataengine.api.query;

import java.util.Hashtable;

import jet.dataengine.api.DSException;
import jet.dataengine.groupengine.GroupModel;
import jet.formula.JavaFormula;

/**
 * Groups the rows of a base (raw data) query by a chain of group models.
 */
public interface JGroupQuery extends JQuery {
	int getBaseId();

	int getOriginalBaseId();

	JavaFormula getJavaFormula();

	ParameterValueList getParameterValues() throws DSException;

	Object getDhtmlFilter();

	Object getOnScreenFilter();

	Object[] getSpecialGroupFormulas();

	String[] getSpecGroupNames();

	Object getDataChangeListener();

	int getRefreshInterval();

	boolean isOrgChartQuery();

	String getParentColName();

	boolean isDenyParentCol();

	String getChildColName();

	boolean isDenyChildCol();

	Object getApplyCubeListener();

	GroupModel getGroupModel();

	GroupModel[] getGroupModels();

	int[] getGroupModelIndexs();

	GroupQueryOption getOption();

	GroupQueryExtender getExtender();

	BeforeFilterInfo getBeforeFilterInfo();

	Hashtable<Integer, SerisesFormulaInfo> getSerisesFormulaInfo();

	Hashtable<String, Integer> getFormulaCalCoordinate();

	Hashtable<CmCalCoordinateKey, CmCalCoordinate> getCmCalCoordinate();
}
