package jet.universe.webservice.wsdl_1;

public class JetUBindingOperation11 extends jet.controls.JetObject {
}
