package jet.report.chart;

public class JetChartDefinition extends jet.controls.JetProperty {
}
