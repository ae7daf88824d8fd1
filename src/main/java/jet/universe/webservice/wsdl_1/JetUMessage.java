package jet.universe.webservice.wsdl_1;

public class JetUMessage extends jet.controls.JetObject {
}
