package jet.universe.webservice.wsdl_1;

public class JetUService11 extends jet.controls.JetObject {
}
