package jet.universe.webservice;

public class JetUWSElement extends jet.controls.JetObject {
}
