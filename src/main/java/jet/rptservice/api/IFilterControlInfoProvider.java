package jet.rptservice.api;

import java.util.List;

import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.expression.IExpression;

/**
 * Gives, from outside the report, what filter controls do to data containers: the filter
 * expression on a container, the qualified names the controls use, and a control's value list.
 */
public interface IFilterControlInfoProvider {
    /**
     * The filter a container takes from filter controls.
     */
    class FCExpression {
        /**
         * Final and set once, so an FCExpression never changes after it is made.
         */
        private final IExpression expression;

        public FCExpression(IExpression expression) {
            this.expression = expression;
        }

        public IExpression getExpression() {
            return expression;
        }
    }

    /**
     * Gives the filter the controls put on the container with this instance name.
     */
    FCExpression getFilterControlExpression(String dcInstName);

    /**
     * The qualified names the controls use on that container.
     */
    List<String> getFilterControlBLQualifyNames(String dcInstName);

    /**
     * The value list of one control, asked for in the given result data type.
     */
    JDbBufferData[] getFilterControlValueList(String controlInstName, int resultDataType);
}
