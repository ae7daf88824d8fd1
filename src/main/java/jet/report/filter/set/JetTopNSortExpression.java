package jet.report.filter.set;

public class JetTopNSortExpression extends JetSetExpression {
}
