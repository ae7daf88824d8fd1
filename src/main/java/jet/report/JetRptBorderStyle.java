package jet.report;

public class JetRptBorderStyle extends jet.controls.JetEnumeration {
}
