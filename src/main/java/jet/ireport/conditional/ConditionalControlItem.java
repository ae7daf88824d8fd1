package jet.ireport.conditional;

import java.util.List;

import jet.dataengine.api.expression.IExpression;

/**
 * One condition with the properties it sets when it holds.
 */
public interface ConditionalControlItem {
    IExpression getCondition();

    List<ControlledProperty> getControlledProperties();
}
