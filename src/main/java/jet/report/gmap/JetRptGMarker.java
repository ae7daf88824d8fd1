package jet.report.gmap;

public class JetRptGMarker extends jet.report.JRObjectTemplate {
}
