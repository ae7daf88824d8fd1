package jet.universe;

public class JetUFmlQueryField extends JetUQueryField {
}
