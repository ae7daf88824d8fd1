package jet.universe;

public class JetUTransformRelationModel extends jet.controls.JetObject {
}
