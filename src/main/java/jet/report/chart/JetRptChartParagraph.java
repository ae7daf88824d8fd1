package jet.report.chart;

public class JetRptChartParagraph extends jet.report.paragraph.build.JetRptParagraph {
}
