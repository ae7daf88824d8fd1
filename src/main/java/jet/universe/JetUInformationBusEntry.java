package jet.universe;

public class JetUInformationBusEntry extends JetUResourceContainer {
}
