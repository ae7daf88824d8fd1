package jet.rptengine.util.expressionManagerImpl;

public class ExpressionContextImpl  {
}
