package jet.rptengine.util.expressionManager;

import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.ireport.conditional.ConditionalControlObject;

/**
 * Calculates a list of conditions in a context and tells which holds first.
 */
public interface CalculatingManager {
	public void setIexpressionList(List<IExpression> list);

	public void setExpressionContext(ExpressionContext context);

	/** The conditional control the conditions come from. */
	public void setConditionalContrObj(ConditionalControlObject obj);

	public void dealExpressionCalculation() throws DSException;

	/** The index of the first condition that holds, -1 when none does. */
	public int getExpressionIdx();

	/** The properties the conditional control applies when no condition holds. */
	public List getApplyControlledProperties();
}
