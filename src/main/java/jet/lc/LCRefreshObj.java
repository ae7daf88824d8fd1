package jet.lc;

import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;

/**
 * How a query of a library component is refreshed: the condition selecting new records and the
 * keys that identify a record.
 */
public interface LCRefreshObj {
    IExpression getIncrementalCondition() throws ConditionException;

    List<String> getUniqueKeys();
}
