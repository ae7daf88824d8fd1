package jet.universe.psql;

import jet.controls.JetBoolean;
import jet.controls.JetPassword;
import jet.controls.JetSet;
import jet.controls.JetString;
import jet.controls.JetVector;

/**
 * The query model of a catalog query as kept in the catalog file: its tables, select columns,
 * unions and conditions as properties, its joins (JetPsqlJoin) and condition groups (JetSCGroup)
 * as children. RptPsqlQuery writes and reads it.
 */
public class JetRptPsqlQuery extends JetSet {

	public JetString mappingName = new JetString(this, "MappingName");
	public JetString pathName = new JetString(this, "PathName");
	/**
	 * A flag missing from a file reads as false.
	 */
	public JetBoolean distinct = new JetBoolean(this, "Distinct", false);
	public JetString userDefinedStmt = new JetString(this, "UserDefinedStatement");
	public JetString userName = new JetString(this, "UserName");
	public JetPassword password = new JetPassword(this, "Password");
	public JetString conditions = new JetString(this, "Conditions");
	public JetString andExpression = new JetString(this, "AndExpression");
	/**
	 * Defaults to false when the file lacks the property.
	 */
	public JetBoolean oldExecute = new JetBoolean(this, "OldExecuteQuery", false);
	/**
	 * Tables, select columns and unions are kept as lists of values. Joins and condition groups
	 * are children, not properties.
	 */
	public JetVector tables = new JetVector(this, "Tables");
	public JetVector columns = new JetVector(this, "Columns");
	public JetVector unions = new JetVector(this, "Unions");

	public JetRptPsqlQuery() {
	}
}
