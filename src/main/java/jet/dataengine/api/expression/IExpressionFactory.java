package jet.dataengine.api.expression;

public interface IExpressionFactory  {
}
