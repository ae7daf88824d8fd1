package jet.report.filter.caculate;

public class JetSingleCaculateExpression extends JetCaculateExpression {
}
