package jet.report.ole;

public class JetRptOLEObject extends jet.report.JRObjectTemplate {
}
