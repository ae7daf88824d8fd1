package jet.universe.webservice;

public class JetUDescription extends jet.controls.JetObject {
}
