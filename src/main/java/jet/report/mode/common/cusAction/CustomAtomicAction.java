package jet.report.mode.common.cusAction;

public interface CustomAtomicAction extends jet.report.mode.common.RptAtomicAction {
}
