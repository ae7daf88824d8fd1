package jet.report.geomap;

public class JetRptGeoMarker extends jet.report.JetRptContainer {
}
