package jet.report.conditionalFormatting;

public class JetRptConditionalFormat extends jet.report.JetRptContainer {
}
