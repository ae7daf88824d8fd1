package jet.report.byobject;

public class JetRptSizeByObject extends JetRptSettingByObject {
}
