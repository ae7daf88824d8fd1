package jet.report.mode.common;

public interface RptAtomicAction {
}
