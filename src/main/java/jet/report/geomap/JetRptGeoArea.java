package jet.report.geomap;

public class JetRptGeoArea extends jet.report.JetRptContainer {
}
