package jet.rptengine.util.expressionManager;

import jet.connect.DbValue;

/**
 * What names in a condition stand for when it is calculated.
 */
public interface ExpressionContext {
	/** The value of the name, null when the context does not know it. */
	public DbValue getValue(String name);
}
