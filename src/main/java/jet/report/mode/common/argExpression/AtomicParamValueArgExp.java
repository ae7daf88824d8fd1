package jet.report.mode.common.argExpression;

public interface AtomicParamValueArgExp extends AtomicParamArgExp {
}
