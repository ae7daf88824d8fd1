package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.groupengine.GroupModel;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;

/**
 * Groups the rows of a base query for a crosstab: by the row and column dimensions.
 */
public interface JCrossTableQuery extends JQuery {
	/**
	 * Id of the base query whose rows are grouped into rows and columns.
	 */
	int getBaseId();

	FormulaQueue getFormulaQueue();

	JavaFormula getJavaFormula();

	/**
	 * Declared to throw DSException while the parameter values are gathered.
	 */
	ParameterValueList getParameterValues() throws DSException;

	Object getDhtmlFilter();

	Object getOnScreenFilter();

	Object getApplyCubeListener();

	/** The chain of the dimensions' group models. */
	GroupModel getGroupModel();

	CrossTableQueryOption getOption();

	CrossTableQueryExtender getExtender();
}
