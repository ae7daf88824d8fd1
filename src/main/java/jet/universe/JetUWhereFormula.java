package jet.universe;

public class JetUWhereFormula extends JetUFormula {
}
