package jet.report.link;

public class ToContentValue extends NormalLinkValue {
}
