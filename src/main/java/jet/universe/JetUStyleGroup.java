package jet.universe;

public class JetUStyleGroup extends JetUTree {
}
