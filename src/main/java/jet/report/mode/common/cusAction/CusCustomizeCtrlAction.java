package jet.report.mode.common.cusAction;

public interface CusCustomizeCtrlAction extends CustomAtomicAction {
}
