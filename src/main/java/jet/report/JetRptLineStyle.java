package jet.report;

public class JetRptLineStyle extends jet.controls.JetEnumeration {
}
