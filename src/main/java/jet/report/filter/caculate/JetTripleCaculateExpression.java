package jet.report.filter.caculate;

public class JetTripleCaculateExpression extends JetCaculateExpression {
}
