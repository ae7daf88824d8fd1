package jet.universe.psql;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * A join of a query as kept in a catalog file: the two tables (by mapping name or alias), their
 * columns, the operator and the outer join kind. isOrcl tells the join was written with the
 * Oracle (+) marker.
 */
public class JetPsqlJoin extends JetObject {

	public JetString joinName = new JetString(this, "JoinName");
	public JetString tableFrom = new JetString(this, "TableFrom");
	public JetString columnFrom = new JetString(this, "ColumnFrom");
	public JetString operator = new JetString(this, "Operator");
	public JetString tableTo = new JetString(this, "TableTo");
	public JetString columnTo = new JetString(this, "ColumnTo");
	/**
	 * The outer join kind is kept as a number.
	 */
	public JetNumber outerJoin = new JetNumber(this, "OuterJoin");
	/**
	 * Defaults to false, so a join stored without this property reads as not written with the (+)
	 * marker.
	 */
	public JetBoolean isOrcl = new JetBoolean(this, "IsOrcl", false);

	public JetPsqlJoin() {
	}
}
