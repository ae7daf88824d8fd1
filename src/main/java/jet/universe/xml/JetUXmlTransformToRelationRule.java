package jet.universe.xml;

public class JetUXmlTransformToRelationRule extends jet.controls.JetObject {
}
