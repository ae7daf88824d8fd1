package jet.report.onTheFlyFormula;

public class JetRptFlyFormula extends jet.report.formula.JetRptAbstractFormula {
}
