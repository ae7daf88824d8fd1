package jet.report.link;

public abstract class SimpleLinkValue {
}
