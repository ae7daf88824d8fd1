/*
 * Renders its operands in order inside parentheses, with the operator's name between each pair.
 * The node has as many children as its operand array has entries. clone builds a fresh array and
 * copies every operand, so the copy shares no operands with this node.
 */
package jet.dataengine.expression;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;

/**
 * Any number of operands joined by one operator.
 */
public class MultiExpr extends ExprNode implements IUnCheckedMultiExpression {
	private final int op;
	private IExpression[] exps;

	public MultiExpr(int op, IExpression[] exps) {
		this.op = op;
		this.exps = exps;
	}

	public int getOperator() {
		return op;
	}

	public IExpression[] getExpressions() {
		return exps;
	}

	public IExpression[] getChildren() {
		// Returns the very array that getExpressions returns, not a copy.
		return exps;
	}

	public String toExpString() {
		return getStringValue(false);
	}

	public String getStringValue(boolean bQuoted) {
		StringBuffer sb = new StringBuffer("(");
		// Example: operands x, y and z give "(x OP y OP z)", where OP is the operator's name. An
		// empty array gives "()", and a null operand renders as empty text.
		for (int i = 0; i < exps.length; i++) {
			if (i > 0)
				sb.append(' ').append(OperatorTypes.nameOf(op)).append(' ');
			sb.append(text(exps[i], bQuoted));
		}
		return sb.append(')').toString();
	}

	public Object clone() {
		MultiExpr m = (MultiExpr) super.clone();
		m.exps = new IExpression[exps.length];
		for (int i = 0; i < exps.length; i++)
			m.exps[i] = copy(exps[i]);
		return m;
	}
}
