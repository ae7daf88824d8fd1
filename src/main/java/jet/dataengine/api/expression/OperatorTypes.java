package jet.dataengine.api.expression;

public class OperatorTypes  {
}
