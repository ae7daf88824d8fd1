package jet.universe;

public class JetUFolderTree extends JetUResourceContainer {
}
