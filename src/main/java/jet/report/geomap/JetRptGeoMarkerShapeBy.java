package jet.report.geomap;

public class JetRptGeoMarkerShapeBy extends jet.report.byobject.JetRptSettingByObject {
}
