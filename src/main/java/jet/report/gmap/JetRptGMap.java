package jet.report.gmap;

public class JetRptGMap extends jet.report.JetRptDataContainer {
}
