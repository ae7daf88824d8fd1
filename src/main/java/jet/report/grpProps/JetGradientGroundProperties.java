package jet.report.grpProps;

public class JetGradientGroundProperties {
}
