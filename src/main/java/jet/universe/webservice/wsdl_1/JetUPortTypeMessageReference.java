package jet.universe.webservice.wsdl_1;

public class JetUPortTypeMessageReference extends jet.controls.JetObject {
}
