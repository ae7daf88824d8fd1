package jet.report.onTheFlyFormula;

public class JetRptFlyMeasure {
}
