package jet.universe;

public class JetUFldQueryField extends JetUQueryField implements JetUDBField {
}
