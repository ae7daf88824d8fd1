package jet.report.conditionalFormatting;

public class JetRptReportFormulaClassSet extends jet.report.JetRptContainer {
}
