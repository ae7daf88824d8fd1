package jet.report.filter.convert;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.tuple.JetBinaryConditionExpression;
import jet.report.filter.tuple.JetBinaryLogicExpression;
import jet.report.filter.tuple.JetMultiLogicExpression;

/**
 * Turns a filter tree into an unchecked expression: binary conditions and logic become binary
 * expressions over the converted operands, multi-way logic a chain of them, and every other node
 * a variable expression holding its text, checked when the expression is resolved.
 */
public class CvJetExpression {
	/**
	 * One factory per converter, taken at construction.
	 */
	private final IExpressionFactory factory = ExpressionFactoryCreator.getIExpressionFactory();

	public IExpression cvExpression(JetFilterExpression exp) throws ConditionException {
		if (exp == null)
			return null;
		// Binary logic and binary conditions keep their operator code over the converted operands.
		if (exp instanceof JetBinaryLogicExpression) {
			JetBinaryLogicExpression b = (JetBinaryLogicExpression) exp;
			return factory.createUnCheckedBinaryExpression(b.getOperator(), cvExpression(b.getExpression1()), cvExpression(b.getExpression2()));
		}
		if (exp instanceof JetBinaryConditionExpression) {
			JetBinaryConditionExpression b = (JetBinaryConditionExpression) exp;
			return factory.createUnCheckedBinaryExpression(b.getOperator(), cvExpression(b.getExpression1()), cvExpression(b.getExpression2()));
		}
		if (exp instanceof JetMultiLogicExpression) {
			JetFilterExpression[] subs = ((JetMultiLogicExpression) exp).getExpressions();
			// No operands give null. One operand gives that operand alone.
			if (subs.length == 0)
				return null;
			IExpression ret = cvExpression(subs[0]);
			// Chains to the left: a, b, c becomes ((a OP b) OP c).
			for (int i = 1; i < subs.length; i++)
				ret = factory.createUnCheckedBinaryExpression(exp.getOperator(), ret, cvExpression(subs[i]));
			return ret;
		}
		// Every other node goes over as its own text, so its toExpString has to be readable when
		// the expression is resolved.
		return factory.createUnCheckedVariableExpression(exp.toExpString());
	}
}
