package jet.report.mode.actions.jsAct;

public class JetRptJSAction extends jet.report.mode.actions.JetRptAtomicAction implements jet.report.mode.common.jsAction.JSAction {
}
