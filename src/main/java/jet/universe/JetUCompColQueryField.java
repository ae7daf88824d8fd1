package jet.universe;

import toolkit.db.PsqlSelColumn;

/**
 * A query field computed by a SQL expression of the select list.
 */
public class JetUCompColQueryField extends JetUQueryField {

	public JetUCompColQueryField() {
	}

	public JetUCompColQueryField(String strName, String strDesc, PsqlSelColumn col) {
		super(strName, strDesc, col);
	}

	public String getExpression() {
		// Without a select column there is no expression, so this returns null and getDefinition
		// shows "expression: null".
		return col == null ? null : col.sExpression;
	}

	public String getDefaultMapingName() {
		return getFldName();
	}

	public String getDefinition() {
		return "expression: " + getExpression();
	}
}
