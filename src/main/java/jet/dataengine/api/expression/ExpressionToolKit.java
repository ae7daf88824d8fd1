package jet.dataengine.api.expression;

public class ExpressionToolKit  {
}
