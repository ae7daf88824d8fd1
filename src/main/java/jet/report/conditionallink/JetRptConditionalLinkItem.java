package jet.report.conditionallink;

public class JetRptConditionalLinkItem extends jet.report.JetRptContainer {
}
