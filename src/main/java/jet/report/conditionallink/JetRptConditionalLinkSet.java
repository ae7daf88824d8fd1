package jet.report.conditionallink;

public class JetRptConditionalLinkSet extends jet.report.JetRptContainer {
}
