package jet.report.byobject;

public class JetRptLabelByObject extends JetRptSettingByObject {
}
