package jet.report.grpProps;

public class JetTextureGroundProperties {
}
