package jet.universe;

public class JetUJoinPath extends JetUResourceContainer {
}
