package jet.dataengine.api.expression.variable;

public interface IUnCheckedVariableExpression  {
}
