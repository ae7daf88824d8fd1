package jet.report.filter.tuple;

public class JetSingleLogicExpression extends JetLogicExpression {
}
