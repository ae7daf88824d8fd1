package jet.report.link;

public class URLPattern {
}
