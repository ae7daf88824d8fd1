package jet.report.crosstabFormula;

public class JetRptCTFormula extends jet.report.formula.JetRptAbstractFormula {
}
