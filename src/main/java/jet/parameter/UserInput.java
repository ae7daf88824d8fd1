package jet.parameter;

import java.util.Date;

/**
 * A value the user gave a parameter: a plain value, or the name of an expression evaluated on
 * the selected date.
 */
public interface UserInput {
    String getUserInput();

    boolean isExpression();

    /**
     * Names the expression evaluated on the selected date, when isExpression is true.
     */
    String getExpressionName();

    Date getSelectedDate();
}
