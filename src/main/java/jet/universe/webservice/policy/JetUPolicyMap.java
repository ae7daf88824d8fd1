package jet.universe.webservice.policy;

public class JetUPolicyMap extends jet.controls.JetObject {
}
