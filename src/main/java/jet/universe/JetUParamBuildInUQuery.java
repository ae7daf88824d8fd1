package jet.universe;

public class JetUParamBuildInUQuery extends JetUQuery {
}
