package jet.universe.webservice.wsdl_1;

public class JetUPortType extends jet.controls.JetObject {
}
