package jet.report.byobject;

public abstract class JetRptSettingByObject extends jet.report.JetRptContainer {
}
