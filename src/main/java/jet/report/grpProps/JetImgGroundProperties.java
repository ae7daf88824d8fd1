package jet.report.grpProps;

public class JetImgGroundProperties {
}
