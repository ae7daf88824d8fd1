package jet.report.link;

public class ConditionalLinkValue extends NormalLinkValue {
}
