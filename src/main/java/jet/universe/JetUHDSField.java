package jet.universe;

public class JetUHDSField extends JetUResourceField implements JetUDBField, JetUQueriableField {
}
