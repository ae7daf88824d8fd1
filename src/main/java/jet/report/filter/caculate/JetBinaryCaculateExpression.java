package jet.report.filter.caculate;

public class JetBinaryCaculateExpression extends JetCaculateExpression {
}
