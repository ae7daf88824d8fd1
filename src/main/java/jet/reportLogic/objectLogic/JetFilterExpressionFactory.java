package jet.reportLogic.objectLogic;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.filter.convert.CvIExpression;

/**
 * Makes the report objects of filters: the typed holder of a data container's filter, and the
 * filter tree of an expression.
 */
public class JetFilterExpressionFactory {

	/**
	 * Static factory only.
	 */
	private JetFilterExpressionFactory() {
	}

	public static JetRptTypedFilterExpression createTypedFilterExpression(int usedType) {
		return new JetRptTypedFilterExpression(usedType);
	}

	/** The filter tree of the expression, null for none. */
	public static JetFilterExpression createFromIExression(IExpression exp) throws ConditionException {
		// A new converter is used for each call.
		return new CvIExpression().cvIExpresstion(exp);
	}
}
