package jet.universe.businesslogic.filter.convert;

public class IExpression2Jet {
}
