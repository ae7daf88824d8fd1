package jet.report.grpProps;

public class JetPaperProperties {
}
