package jet.report.mode.common.argExpression;

public interface AtomicParamArgExp {
}
