package jet.report.geomap;

public class JetRptGeoGroup extends jet.report.JetRptContainer {
}
