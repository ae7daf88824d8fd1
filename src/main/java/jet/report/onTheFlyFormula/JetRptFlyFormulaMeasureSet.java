package jet.report.onTheFlyFormula;

public class JetRptFlyFormulaMeasureSet {
}
