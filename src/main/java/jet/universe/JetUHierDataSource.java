package jet.universe;

public class JetUHierDataSource extends JetUResourceContainer implements JetUQueriable {
}
