package jet.report.specialFunc;

public abstract class SpecialFunction extends jet.report.JetRptObject {
}
