package jet.report;

public class JetRptLineWidth extends jet.controls.JetEnumeration {
}
