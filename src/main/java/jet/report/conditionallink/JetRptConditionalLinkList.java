package jet.report.conditionallink;

public class JetRptConditionalLinkList extends jet.report.JetRptContainer {
}
