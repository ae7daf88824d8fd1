package jet.report.mode.actions.jsAct;

public class JetRptJSActionParam extends jet.report.JetRptObject implements jet.report.mode.common.jsAction.JSActionParam {
}
