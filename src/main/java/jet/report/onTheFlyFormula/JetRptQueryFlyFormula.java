package jet.report.onTheFlyFormula;

public class JetRptQueryFlyFormula extends JetRptFlyFormula {
}
