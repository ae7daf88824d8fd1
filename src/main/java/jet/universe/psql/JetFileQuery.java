package jet.universe.psql;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;

/**
 * A file query (an imported SQL statement) as kept in the catalog file; FileQuery writes and
 * reads it.
 */
public class JetFileQuery extends JetObject {

	public JetString statement = new JetString(this, "Statement");
	public JetString originalStatement = new JetString(this, "OriginalStatement");
	public JetString qualifier = new JetString(this, "Qualifier");
	public JetString dataBaseName = new JetString(this, "DataBaseName");
	public JetString collectionName = new JetString(this, "CollectionName");
	/**
	 * Each element is one column joined by RptPsqlTools.join, with ten fields in the order
	 * FileQuery writes them.
	 */
	public JetVector columns = new JetVector(this, "Columns");

	public JetFileQuery() {
	}
}
