package jet.parameter.definition.valuelist;

import java.util.Date;

import jet.parameter.UserInput;

/**
 * A default value of a parameter as entered, not yet evaluated.
 */
public class UnevaluatedValueListItem implements UserInput {
    /**
     * The text as entered; it is never evaluated here, even when expression is true.
     */
    private final String value;
    private final boolean expression;
    private final String expressionName;
    private final Date selectedDate;

    public UnevaluatedValueListItem(String value, boolean expression, String expressionName, Date selectedDate) {
        this.value = value;
        this.expression = expression;
        this.expressionName = expressionName;
        this.selectedDate = selectedDate;
    }

    public String getUserInput() {
        return value;
    }

    public boolean isExpression() {
        return expression;
    }

    public String getExpressionName() {
        return expressionName;
    }

    public Date getSelectedDate() {
        return selectedDate;
    }

    /**
     * Gives the entered text as it is, so a null value gives null rather than an empty string.
     */
    public String toString() {
        return value;
    }
}
