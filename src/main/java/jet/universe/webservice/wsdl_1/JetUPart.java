package jet.universe.webservice.wsdl_1;

public class JetUPart extends jet.controls.JetObject {
}
