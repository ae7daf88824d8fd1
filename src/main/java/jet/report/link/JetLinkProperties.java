package jet.report.link;

public class JetLinkProperties {
}
