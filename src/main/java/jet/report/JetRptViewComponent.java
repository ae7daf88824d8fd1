package jet.report;

public class JetRptViewComponent extends JetRptContainer {
}
