package jet.universe.summary;

public class JetUSpecFuncDateTime extends JetUSpecFuncInfo {
}
