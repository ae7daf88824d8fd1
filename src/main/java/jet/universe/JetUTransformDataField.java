package jet.universe;

public class JetUTransformDataField extends jet.controls.JetObject {
}
