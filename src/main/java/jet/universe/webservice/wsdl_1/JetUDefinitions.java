package jet.universe.webservice.wsdl_1;

public class JetUDefinitions extends jet.controls.JetObject {
}
