package jet.universe;

public class JetUParamBuildInFileQuery extends JetUFileQuery {
}
