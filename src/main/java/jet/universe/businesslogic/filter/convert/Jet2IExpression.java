package jet.universe.businesslogic.filter.convert;

public class Jet2IExpression {
}
