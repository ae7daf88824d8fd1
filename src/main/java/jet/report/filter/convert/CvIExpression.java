package jet.report.filter.convert;

public class CvIExpression {
}
