package jet.report.kpi;

public class JetRptKPIComponent extends jet.report.JetRptDataContainer {
}
