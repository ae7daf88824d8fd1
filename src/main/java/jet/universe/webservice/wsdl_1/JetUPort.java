package jet.universe.webservice.wsdl_1;

public class JetUPort extends jet.controls.JetObject {
}
