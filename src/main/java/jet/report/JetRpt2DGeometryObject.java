package jet.report;

public abstract class JetRpt2DGeometryObject extends JRObjectTemplate {
}
