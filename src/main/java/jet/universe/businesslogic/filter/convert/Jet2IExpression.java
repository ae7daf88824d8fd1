package jet.universe.businesslogic.filter.convert;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.filter.UFilterExpression;

/**
 * Turns the catalog form of a condition back into an (unchecked) condition tree; names stay as
 * written, the universe, data source and business logic they belong to are given for the caller's
 * later renaming.
 */
public class Jet2IExpression {

	public IExpression convert(UFilterExpression u, JetUUniverse universe, String dataSourceName, JBusinessLogic bl)
			throws ConditionException {
		// Null or empty means no condition.
		if (u == null || u.empty.get())
			return null;
		IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
		if (u.leaf.get())
			return f.createUnCheckedVariableExpression(u.value.get());
		Vector c = u.getChildren();
		// A node that is not a leaf but has no operands also gives no condition.
		if (c.isEmpty())
			return null;
		// With a single operand the binary node gets a null right side.
		IExpression ret = f.createUnCheckedBinaryExpression(u.operator.get(),
				convert((UFilterExpression) c.elementAt(0), universe, dataSourceName, bl),
				c.size() > 1 ? convert((UFilterExpression) c.elementAt(1), universe, dataSourceName, bl) : null);
		// Further operands fold to the left with the same operator: operands a, b, c give ((a op
		// b) op c).
		for (int i = 2; i < c.size(); i++)
			ret = f.createUnCheckedBinaryExpression(u.operator.get(), ret,
					convert((UFilterExpression) c.elementAt(i), universe, dataSourceName, bl));
		return ret;
	}
}
