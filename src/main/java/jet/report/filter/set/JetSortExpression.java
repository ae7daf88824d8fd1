package jet.report.filter.set;

public class JetSortExpression extends JetSetExpression {
}
