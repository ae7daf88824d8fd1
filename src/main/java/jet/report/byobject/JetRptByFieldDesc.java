package jet.report.byobject;

public class JetRptByFieldDesc extends jet.report.JetRptObject {
}
