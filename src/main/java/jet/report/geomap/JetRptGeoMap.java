package jet.report.geomap;

public class JetRptGeoMap extends jet.report.JetRptDataContainer {
}
