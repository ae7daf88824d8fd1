package jet.report.conditionalFormatting;

public class JetRptConditionalFormatList extends jet.report.JetRptContainer {
}
