package jet.report.filter.tuple;

public class JetBinaryLogicExpression extends JetLogicExpression {
}
