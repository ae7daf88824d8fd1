package jet.report.formula;

public abstract class JetRptAbstractFormula extends jet.report.JetRptObject {
}
