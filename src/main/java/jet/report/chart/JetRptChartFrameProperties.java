package jet.report.chart;

public class JetRptChartFrameProperties extends jet.report.JetRptTemplatibleContainer {
}
