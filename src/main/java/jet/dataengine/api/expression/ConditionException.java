package jet.dataengine.api.expression;

public class ConditionException extends Exception {
}
