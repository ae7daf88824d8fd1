package jet.report;

public class JetChartProperty extends jet.controls.JetProperty {
}
