package jet.universe;

public class JetUTransformRelationSchema extends jet.controls.JetObject {
}
