package jet.universe;

public class JetUProcField extends JetUResourceField implements JetUDBField, JetUQueriableField {
}
