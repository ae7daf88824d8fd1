package jet.universe.summary;

public class JetUSpecFuncInfo extends jet.controls.JetObject {
}
