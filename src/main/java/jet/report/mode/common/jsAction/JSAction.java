package jet.report.mode.common.jsAction;

public interface JSAction extends jet.report.mode.common.RptAtomicAction {
}
