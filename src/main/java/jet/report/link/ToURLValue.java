package jet.report.link;

public class ToURLValue extends NormalLinkValue {
}
