package jet.universe;

public class JetUWSOperationConnection extends JetUXMLConnection {
}
