package jet.dataengine.api.expression.tuple;

public interface IUnCheckedBinaryExpression  {
}
