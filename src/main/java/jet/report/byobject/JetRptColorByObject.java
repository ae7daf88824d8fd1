package jet.report.byobject;

public class JetRptColorByObject extends JetRptSettingByObject {
}
