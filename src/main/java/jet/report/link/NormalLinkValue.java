package jet.report.link;

public abstract class NormalLinkValue extends SimpleLinkValue {
}
