/*
 * Declares what a hierarchical query gives the data engine: the catalog, data source and query
 * names, formulas, grouping, security settings, parameter values, one description per branch, the
 * record model the branches share and the run options. Implementations supply every value.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.ParallelRecordModel;
import jet.dataengine.groupengine.GroupModel;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.universe.JetUUniverse;

/**
 * A query on a hierarchical data source: several branches, each with its records and groups.
 */
public interface JHDSQuery extends JQuery {
	JetUUniverse getCatalog();

	String getDataSourceName();

	String getQueryName();

	FormulaQueue getFormulaQueue();

	JavaFormula getJavaFormula();

	GroupModel getGroupModel();

	Object getSecurityContext();

	SpecialFields getSpecialFields();

	ParameterValueList getParameterValues() throws DSException;

	String getSecurityPolicy();

	Object getInputStremFactory();

	HDSBranchDescription[] getBranchDescriptions();

	ParallelRecordModel getRecordModel();

	HDSQueryOption getOption();
}
