package jet.report.mode.common.jsAction;

public interface JSActionParam extends jet.report.mode.common.RptAtomicParam {
}
