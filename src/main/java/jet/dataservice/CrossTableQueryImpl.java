/*
 * Holds the settings of a crosstab query built over a base query. Its grouping model is fixed at
 * construction, and its option object is created once and changed in place. The formula queue and
 * the extender are set after creation. The two filter fields and the cube listener are only read
 * here and start as null.
 */
package jet.dataservice;

import jet.dataengine.api.query.CrossTableQueryExtender;
import jet.dataengine.api.query.CrossTableQueryOption;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.groupengine.GroupModel;
import jet.formula.FormulaQueue;

/**
 * Groups the rows of a raw data query by the dimensions of a crosstab.
 */
public class CrossTableQueryImpl extends QueryBase implements JCrossTableQuery {
	private final GroupModel groupModel;
	private final CrossTableQueryOption option = new CrossTableQueryOption();
	private FormulaQueue formulaQueue;
	private Object dhtmlFilter, onScreenFilter, applyCubeListener;
	private CrossTableQueryExtender extender;

	/**
	 * Package-private: DataService creates it and then sets the inherited root to the base query
	 * found under baseId.
	 */
	CrossTableQueryImpl(int id, int baseId, GroupModel groupModel, ParameterValueList params) {
		super(id, TYPE_CROSSTAB, baseId, params);
		this.groupModel = groupModel;
	}

	public FormulaQueue getFormulaQueue() { return formulaQueue; }
	public void setFormulaQueue(FormulaQueue q) { formulaQueue = q; }
	public Object getDhtmlFilter() { return dhtmlFilter; }
	public Object getOnScreenFilter() { return onScreenFilter; }
	public Object getApplyCubeListener() { return applyCubeListener; }
	public GroupModel getGroupModel() { return groupModel; }
	public CrossTableQueryOption getOption() { return option; }
	public CrossTableQueryExtender getExtender() { return extender; }
	public void setExtender(CrossTableQueryExtender e) { extender = e; }
}
