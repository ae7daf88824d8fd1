package jet.universe;

public class JetUUDSField extends JetUResourceField implements JetUDBField, JetUQueriableField {
}
