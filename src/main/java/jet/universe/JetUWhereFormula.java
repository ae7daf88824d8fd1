package jet.universe;

/**
 * A formula that filters the records of a query (its where condition), kept under the query.
 */
public class JetUWhereFormula extends JetUFormula {

	public JetUWhereFormula() {
	}

	public JetUWhereFormula(String strName, String strDesc, String strExpression) {
		super(strName, strDesc, strExpression);
	}

	/**
	 * A new where formula with the same name, description and expression.
	 */
	public JetUWhereFormula cloneEntity() {
		JetUWhereFormula f = new JetUWhereFormula(getResourceName(), getDesc(), getExpression());
		// The copy takes the original's report formula before HandleRptFormula works on it.
		// createProperties runs last.
		f.rptFormula = getRptFormula();
		f.HandleRptFormula();
		f.createProperties();
		return f;
	}

	public String getInstancePrefix() {
		return "WhereFormula";
	}
}
