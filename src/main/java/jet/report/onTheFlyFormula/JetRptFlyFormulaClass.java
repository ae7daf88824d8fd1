package jet.report.onTheFlyFormula;

public class JetRptFlyFormulaClass {
}
