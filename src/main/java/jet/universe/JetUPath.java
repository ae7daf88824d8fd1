package jet.universe;

public class JetUPath extends JetUResourceContainer {
}
