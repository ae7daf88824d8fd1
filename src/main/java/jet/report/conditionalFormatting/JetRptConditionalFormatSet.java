package jet.report.conditionalFormatting;

public class JetRptConditionalFormatSet extends jet.report.JetRptContainer {
}
