package jet.report.conditionalFormatting;

public class JetRptReportUFormulaSet extends jet.report.JetRptContainer {
}
