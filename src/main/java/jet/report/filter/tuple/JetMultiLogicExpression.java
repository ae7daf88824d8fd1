package jet.report.filter.tuple;

public class JetMultiLogicExpression extends JetLogicExpression {
}
