package jet.report.parameter;

public class JetRptFlyParameterSet extends jet.report.JetRptContainer {
}
