/*
 * Renders as "(left OP right)", where OP is the name OperatorTypes gives the operator code. A null
 * operand renders as empty text, so a node with no right operand gives "(x OP )". clone copies
 * both operands, so the copy can be changed without touching this node.
 */
package jet.dataengine.expression;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;

/**
 * Two operands joined by an operator.
 */
public class BinaryExpr extends ExprNode implements IUnCheckedBinaryExpression {
	private final int op;
	/**
	 * The operands are not final, so that clone can replace them with copies.
	 */
	private IExpression e1, e2;

	public BinaryExpr(int op, IExpression e1, IExpression e2) {
		this.op = op;
		this.e1 = e1;
		this.e2 = e2;
	}

	public int getOperator() {
		return op;
	}

	public IExpression getExpression1() {
		return e1;
	}

	public IExpression getExpression2() {
		return e2;
	}

	public IExpression[] getChildren() {
		return new IExpression[] { e1, e2 };
	}

	public String toExpString() {
		return "(" + (e1 == null ? "" : e1.toExpString()) + " " + OperatorTypes.nameOf(op) + " "
				+ (e2 == null ? "" : e2.toExpString()) + ")";
	}

	/**
	 * Operands go through text(), which falls back to their unquoted form when quoted rendering
	 * throws.
	 */
	public String getStringValue(boolean bQuoted) {
		return "(" + text(e1, bQuoted) + " " + OperatorTypes.nameOf(op) + " " + text(e2, bQuoted) + ")";
	}

	public Object clone() {
		BinaryExpr b = (BinaryExpr) super.clone();
		b.e1 = copy(e1);
		b.e2 = copy(e2);
		return b;
	}
}
