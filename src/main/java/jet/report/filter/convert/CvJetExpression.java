package jet.report.filter.convert;

public class CvJetExpression {
}
