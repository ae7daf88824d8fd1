package jet.report.byobject;

public class JetRptShapeByObject extends JetRptSettingByObject {
}
