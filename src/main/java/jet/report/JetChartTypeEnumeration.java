package jet.report;

public class JetChartTypeEnumeration extends jet.controls.JetEnumeration {
}
