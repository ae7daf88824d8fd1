package jet.universe;

public class JetUUDSParamFormatInfo extends jet.controls.JetObject {
}
