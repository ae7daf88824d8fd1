package jet.report.conditional;

public class JetRptConditionCtrlProp extends jet.report.JetRptContainer {
}
