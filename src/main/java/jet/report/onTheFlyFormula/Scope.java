package jet.report.onTheFlyFormula;

public class Scope {
}
