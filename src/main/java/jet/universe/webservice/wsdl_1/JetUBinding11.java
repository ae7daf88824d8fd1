package jet.universe.webservice.wsdl_1;

public class JetUBinding11 extends jet.controls.JetObject {
}
