package jet.report.mode.common.cusAction;

public interface CustomActionParam extends jet.report.mode.common.RptAtomicParam {
}
