package jet.reportLogic.objectInfo;

import jet.dataengine.api.expression.IExpression;

/**
 * How a back-to-back chart decides the direction of each side: the kind of condition and the
 * conditions.
 */
public class ChartBTBDirectionInfo {

	private final int conditionType;
	private final IExpression[] conditions;

	public ChartBTBDirectionInfo(int conditionType, IExpression[] conditions) {
		this.conditionType = conditionType;
		// The array is kept as given and not copied, so callers share it.
		this.conditions = conditions;
	}

	public int getConditionType() {
		return conditionType;
	}

	public IExpression[] getConditions() {
		return conditions;
	}
}
