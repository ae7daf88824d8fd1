package jet.report.onTheFlyFormula;

public class DCScope extends Scope {
}
