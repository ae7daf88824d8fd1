package jet.rptengine.util.expressionManagerImpl;

import java.util.Hashtable;

import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.dataengine.api.SpecialFields;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.rptengine.util.expressionManager.ExpressionContext;

/**
 * A record as the context of conditions: a name is read from the record under its runtime column
 * name; the special fields give the page number and the user name.
 */
public class ExpressionContextImpl implements ExpressionContext {
	private JRecord record;
	private Hashtable<String, String> runtimeColumnTab;
	private SpecialFields specialFields;

	public ExpressionContextImpl(JRecord record, Hashtable<String, String> runtimeColumnTab) {
		this.record = record;
		this.runtimeColumnTab = runtimeColumnTab;
	}

	public void setSpecialFields(SpecialFields specialFields) {
		this.specialFields = specialFields;
	}

	public DbValue getValue(String name) {
		if (name == null)
			return null;
		if (specialFields != null) {
			if (name.equalsIgnoreCase("PageNumber")) {
				DbInteger v = new DbInteger(DbValue.INTEGER_DESC);
				v.set(specialFields.getPageNumber());
				return v;
			}
			if (name.equalsIgnoreCase("UserName"))
				return new DbChar(specialFields.getUserName());
		}
		if (record == null)
			return null;
		String rt = runtimeColumnTab == null ? null : runtimeColumnTab.get(name);
		if (rt == null && runtimeColumnTab != null)
			rt = runtimeColumnTab.get(name.toUpperCase());
		DbValue v = rt == null ? null : record.getCell(rt);
		return v != null ? v : record.getCell(name);
	}
}
