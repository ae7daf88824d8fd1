package jet.universe.webservice.wsdl_1;

public class JetUOperation extends jet.controls.JetObject {
}
